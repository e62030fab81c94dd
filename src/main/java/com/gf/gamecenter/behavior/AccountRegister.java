/*
 * Sends an email registration request signed like an email login and posts the outcome to the SDK
 * handler as a message with what = 6 and obj {ErrorCode, response or error text, activity}.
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

public class AccountRegister {

	public static void register(String email, String password,final GFBaseActivity activity) {
		// Uses the same fixed type and device-id token as the login requests, and the same field
		// order in the sign string: email, password, type, token, game_id, app_id, then the secret
		// key.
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
		sb.append(email).append("|").append(password).append("|").append(type).append("|");
		sb.append(token).append("|").append(game_id).append("|").append(app_id).append("|").append(secretKey);
		String sign = MD5Util.encode(sb.toString());
		requestMap.put("sign", sign);
		
		final Message msg = Message.obtain();
		msg.what = 6;		
		SDKHttpHelper.register(requestMap, new HttpCallback(){
			@Override
			public void onSuccess(String jsonString) {
				ErrorCode err = JsonHelper.getCode(jsonString);	
				msg.obj = new Object[]{err, jsonString ,activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}

			@Override
			public void onFailure(String err) {				
				// Unlike login, the failure message carries the callback's error text in slot two,
				// and the array has three slots instead of four because no account type is
				// reported.
				msg.obj = new Object[]{ErrorCode.FAIL, err ,activity};	
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
}
