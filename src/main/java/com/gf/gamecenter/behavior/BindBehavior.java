/*
 * Binds an email and password to an existing uid and posts the outcome to the SDK handler as a
 * message with what = 8. Unlike login and register, the request carries no game_id, type or device
 * token, and the sign covers only uid, email, password and app_id before the secret key.
 */
package com.gf.gamecenter.behavior;

import android.os.Message;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.http.SDKHttpHelper;
import com.gf.gamecenter.ui.GFBaseActivity;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class BindBehavior {
	
	public static void bindEmail(final String uid, final String email,final String password,final GFBaseActivity activity) {
		final String app_id = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;		
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("uid", uid);
		requestMap.put("email", email);
		requestMap.put("password", password);
		requestMap.put("app_id", app_id);
		StringBuilder sb = new StringBuilder();
		sb.append(uid).append("|").append(email).append("|").append(password).append("|");
		sb.append(app_id).append("|").append(secretKey);		
		String sign = MD5Util.encode(sb.toString());
		requestMap.put("sign", sign);
		
		final Message msg = Message.obtain();
		msg.what = 8;		
		SDKHttpHelper.bindEmail(requestMap, new HttpCallback(){

			@Override
			public void onSuccess(String jsonString) {
				ErrorCode err = JsonHelper.getCode(jsonString);				
				// On success the email and password the caller passed come back alongside the uid;
				// on failure both are replaced by empty strings and the error text is dropped.
				msg.obj = new Object[]{err, uid ,activity, email, password};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			
			@Override
			public void onFailure(String err) {			
				msg.obj = new Object[]{ErrorCode.FAIL, uid ,activity, "", ""};	
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
}
