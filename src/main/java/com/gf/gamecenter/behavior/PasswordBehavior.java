/*
 * Sends password-change and password-reset requests and routes each outcome back through the
 * GFGameSDK handler instead of a direct callback. Both methods sign the request with an MD5Util
 * digest of the sent values plus the secret key, and obtain a Message before the call. Its obj is
 * filled with the error code, the account key (uid or email), the new password and the calling
 * activity. Transport failures send the same four-slot layout with ErrorCode.FAIL, so the handler
 * can unpack by position on both paths.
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

/**
 * Password changing class.
 */
public class PasswordBehavior {

    /**
     * Sent with what = 10; the digest order is uid, old password, new password, app id, then the
     * secret key.
     */
    public static void changePassword(final String uid, final String oldPwd, final String newPwd,
                                      final GFBaseActivity activity) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uid", uid);
        parameter.put("opassword", oldPwd);
        parameter.put("npassword", newPwd);
        parameter.put("app_id", appId);

        String sign = MD5Util.encode(uid + "|" + oldPwd + "|" + newPwd + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        final Message msg = Message.obtain();
        msg.what = 10;

        SDKHttpHelper.changePassword(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);

                msg.obj = new Object[] { code, uid, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[] { ErrorCode.FAIL, uid, newPwd, activity};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Uses SDKHttpHelper.forgetPassword and what = 16, and puts the email where changePassword
     * puts the uid. authCode is an int, so it is written in decimal in both the "code" field and
     * the digest; for example, 4821 contributes "4821".
     */
    public static void resetPassword(final String email, int authCode, final String newPwd, final GFBaseActivity activity) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("email", email);
        parameter.put("code", authCode);
        parameter.put("password", newPwd);
        parameter.put("app_id", appId);
        String sign = MD5Util.encode(email + "|" + authCode + "|" + newPwd + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        final Message msg = Message.obtain();
        msg.what = 16;

        SDKHttpHelper.forgetPassword(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                msg.obj = new Object[] { code, email, newPwd, activity};

                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[] { ErrorCode.FAIL, email, newPwd, activity};

                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

}
