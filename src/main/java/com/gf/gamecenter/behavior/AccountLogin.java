/*
 * Sends the three kinds of login request (guest, email and password, third-party platform) and
 * hands each result to the SDK's main handler. Every method builds a request map and signs it with
 * an MD5 of the values joined by '|' and ending in the secret key. It then posts a message with
 * what = 4 whose obj is {ErrorCode, response JSON, account type, activity}. The account type in
 * slot three tells the handler which path produced the result: 0 guest, 1 email, 2 Facebook, 3
 * Google.
 */
package com.gf.gamecenter.behavior;

import android.os.Message;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.http.SDKHttpHelper;
import com.gf.gamecenter.ui.GFBaseActivity;
import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {
	
	/**
	 * Identifies the guest by a device-derived unique id, with the device id as token, so no
	 * credentials are sent.
	 */
	public static void guestLogin(final GFBaseActivity activity) {
		final String unique_id = DeviceUtil.getGuestUniqueID();
		final int type = 3;
		final String token = DeviceUtil.getDeviceId();
		final String game_id = ManifestUtil.GAME_ID;
		final String app_id = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("unique_id", unique_id);
		requestMap.put("type", type);
		requestMap.put("token", token);
		requestMap.put("game_id", game_id);
		requestMap.put("app_id", app_id);
		StringBuilder sb = new StringBuilder();
		// The sign covers the values in this exact order, so adding, removing or reordering a
		// field changes the hash; the secret key is sent only inside the hash, never as a map
		// entry.
		sb.append(unique_id).append("|").append(type).append("|").append(token).append("|");
		sb.append(game_id).append("|").append(app_id).append("|").append(secretKey);
		String sign = MD5Util.encode(sb.toString());
		requestMap.put("sign", sign);
		
		// Obtained before the request so the callback can fill and send it; one Message carries
		// one result and must not be reused after sendMessage.
		final Message msg = Message.obtain();
		msg.what = 4;
		SDKHttpHelper.guestLogin(requestMap, new HttpCallback(){
			@Override
			public void onSuccess(String jsonString) {				
				ErrorCode err = JsonHelper.getCode(jsonString);
				msg.obj = new Object[]{err, jsonString ,0 ,activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			@Override
			public void onFailure(String err) {				
				// On network failure the JSON slot is empty and the error text is dropped, so the
				// handler sees only FAIL.
				msg.obj = new Object[]{ErrorCode.FAIL,"" ,0, activity};	
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
	
	public static void login(String email, String password,final GFBaseActivity activity){
		final int type = 3;
		final String token = DeviceUtil.getDeviceId();
		final String game_id = ManifestUtil.GAME_ID;
		final String app_id = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("email", email);
		requestMap.put("password", password);
		requestMap.put("type", type);
		requestMap.put("token", token);
		requestMap.put("game_id", game_id);
		requestMap.put("app_id", app_id);
		StringBuilder sb = new StringBuilder();
		// The password goes into both the map and the signed string in whatever form the caller
		// passes; nothing here hashes it.
		sb.append(email).append("|").append(password).append("|").append(type).append("|");
		sb.append(token).append("|").append(game_id).append("|").append(app_id).append("|").append(secretKey);
		String sign = MD5Util.encode(sb.toString());
		requestMap.put("sign", sign);
		
		final Message msg = Message.obtain();
		msg.what = 4;
		SDKHttpHelper.login(requestMap, new HttpCallback(){
			@Override
			public void onSuccess(String jsonString) {				
				ErrorCode err = JsonHelper.getCode(jsonString);
				msg.obj = new Object[]{err, jsonString ,1 ,activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			@Override
			public void onFailure(String err) {				
				msg.obj = new Object[]{ErrorCode.FAIL,"" ,1, activity};	
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
	
	public static void thirdLogin(final String thirdUserId,final String thirdPlatformType,
			String thirdUserName,String thirdUserEmail, final GFBaseActivity activity){
		
		final int type = 3;
		final String token = DeviceUtil.getDeviceId();
		final String game_id = ManifestUtil.GAME_ID;
		final String app_id = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("third_id", thirdUserId);
		requestMap.put("third_name", thirdPlatformType);
		requestMap.put("third_username", thirdUserName);
		requestMap.put("third_email", thirdUserEmail);
		requestMap.put("type", type);
		requestMap.put("token", token);
		requestMap.put("game_id", game_id);
		requestMap.put("app_id", app_id);
		StringBuilder sb = new StringBuilder();
		sb.append(thirdUserId).append("|").append(thirdPlatformType).append("|").append(thirdUserName).append("|");
		sb.append(thirdUserEmail).append("|").append(type).append("|").append(token).append("|");
		sb.append(game_id).append("|").append(app_id).append("|").append(secretKey);
		String sign = MD5Util.encode(sb.toString());
		requestMap.put("sign", sign);
		
		final Message msg = Message.obtain();
		msg.what = 4;
		
		// account type: 1 email, 2 Facebook, 3 Google
		int loginType = 1;
		// Matching is exact and case-sensitive: "facebook" or any other name leaves loginType at
		// 1, the same value email login reports.
		if (thirdPlatformType.equals("Facebook")) {
			loginType = 2;
		} else if (thirdPlatformType.equals("Google")) {
			loginType = 3;
		}
		// Copied into a final local because the anonymous callback can only capture effectively
		// final values, and loginType is reassigned above.
		final int accType = loginType;
		
		SDKHttpHelper.thirdLogin(requestMap, new HttpCallback(){
			@Override
			public void onSuccess(String jsonString) {				
				ErrorCode err = JsonHelper.getCode(jsonString);
				msg.obj = new Object[]{err, jsonString ,accType ,activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			@Override
			public void onFailure(String err) {				
				msg.obj = new Object[]{ErrorCode.FAIL, "", accType ,activity};	
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
}
