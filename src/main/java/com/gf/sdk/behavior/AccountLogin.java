/*
 * Starts the three kinds of sign-in: guest, email and password, and third-party account. Each
 * method gathers device and manifest values into a form map, adds an MD5 "sign" over the same
 * values joined by "|" with the secret key last, and posts the map through SDKHttpHelper.
 * Whichever network callback runs fills one Message with what 0x04 and the array {error code, raw
 * response, account type, activity}, then sends it to the SDK handler, so the result is handled
 * there rather than returned.
 */
package com.gf.sdk.behavior;

import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {

	/**
	 * Guest sign-in keys the account on the device's guest unique ID and reports account type 0 to
	 * the handler.
	 */
	public static void guestLogin(GFBaseActivity activity) {

		final String uniqueId = DeviceUtil.getGuestUniqueID();
		final String token = DeviceUtil.getDeviceId();
		final String gameId = ManifestUtil.GAME_ID;
		final String appId = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		// "type" is the literal 3, and the sign string writes the number 3 directly, so the two
		// must change together or the sign stops matching.
		final String type = String.valueOf(3);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("unique_id", uniqueId);
		paramsMap.put("type", type);
		paramsMap.put("token", token);
		paramsMap.put("game_id", gameId);
		paramsMap.put("app_id", appId);
		// The sign input must list values in exactly this order; unique_id "u", token "t", game
		// "g" and app "a" hash "u|3|t|g|a|" followed by the secret key.
		paramsMap.put("sign", MD5Util.encode(uniqueId + "|" + 3 + "|" + token + "|" + gameId + "|" + appId + "|" + secretKey));
		// The Message is prepared before the request and sent from whichever of the two callback
		// branches runs.
		final Message msg = Message.obtain();
		msg.what = 0x04;
		SDKHttpHelper.guestLogin(paramsMap, new BaseHttpHelper.HttpCallback() {

			@Override
			public void onSuccess(String data) {

				ErrorCode code = JsonHelper.getCode(data);
				// The handler relies on this element order: code parsed from the JSON, the raw
				// body, the account type, then the activity.
				msg.obj = new Object[] {code, data, 0, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}

			@Override
			public void onFailure(String error) {

				// On a network failure the code is FAIL and the raw body is an empty string.
				msg.obj = new Object[] {ErrorCode.FAIL, "", 0, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}

	/**
	 * Email sign-in puts the password both in the form and in the sign input, and reports account
	 * type 1.
	 */
	public static void login(String loginName, String password, GFBaseActivity activity) {

		final String token = DeviceUtil.getDeviceId();
		final String gameId = ManifestUtil.GAME_ID;
		final String appId = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		final String type = String.valueOf(3);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("email", loginName);
		paramsMap.put("password", password);
		paramsMap.put("type", type);
		paramsMap.put("token", token);
		paramsMap.put("game_id", gameId);
		paramsMap.put("app_id", appId);
		paramsMap.put("sign", MD5Util.encode(loginName + "|" + password + "|" + 3 + "|" + token + "|"
				+ gameId + "|" + appId + "|" + secretKey));
		final Message msg = Message.obtain();
		msg.what = 0x04;

		SDKHttpHelper.login(paramsMap, new BaseHttpHelper.HttpCallback() {

			@Override
			public void onSuccess(String data) {

				ErrorCode code = JsonHelper.getCode(data);
				msg.obj = new Object[] {code, data, 1, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}

			@Override
			public void onFailure(String error) {

				msg.obj = new Object[] {ErrorCode.FAIL, "", 1, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}

	public static void thirdLogin(String thirdId, final String thirdName, String userName, String email, GFBaseActivity activity) {

		final String token = DeviceUtil.getDeviceId();
		final String gameId = ManifestUtil.GAME_ID;
		final String appId = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		// The Facebook token is also sent; a null or empty token becomes "unknown", and that value
		// is signed too.
		String access_token = FacebookSDK.getFb_token();

		if (access_token == null || access_token.equals("")) {
			access_token = "unknown";
		}

		final String type = String.valueOf(3);
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("third_id", thirdId);
		paramsMap.put("third_name", thirdName);
		paramsMap.put("third_username", userName);
		paramsMap.put("third_email", email);
		paramsMap.put("type", type);
		paramsMap.put("token", token);
		paramsMap.put("game_id", gameId);
		paramsMap.put("access_token", access_token);
		paramsMap.put("app_id", appId);
		// Sign order: third_id, third_name, username, email, 3, token, game id, access token, app
		// id, secret key.
		paramsMap.put("sign", MD5Util.encode(thirdId + "|" + thirdName + "|" + userName + "|" + email + "|" + 3 + "|" + token
				+ "|" + gameId + "|" + access_token + "|" + appId + "|" + secretKey));
		final Message msg = Message.obtain();
		msg.what = 0x04;
		// Account type by provider name: "Facebook" gives 2, "Google" gives 3, anything else keeps
		// 1, the same value email sign-in reports.
		int accountType = 1;

		if (thirdName.equals("Facebook")) {
			accountType = 2;
		} else {

			if (thirdName.equals("Google"))
				accountType = 3;
		}

		// Copied into a final local so the anonymous callback can capture it.
		final int accType = accountType;
		SDKHttpHelper.thirdLogin(paramsMap, new BaseHttpHelper.HttpCallback() {

			@Override
			public void onSuccess(String data) {

				ErrorCode code = JsonHelper.getCode(data);
				msg.obj = new Object[] {code, data, accType, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}

			@Override
			public void onFailure(String error) {

				msg.obj = new Object[] {ErrorCode.FAIL, "", accType, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
}
