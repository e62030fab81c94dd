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
 * Verification code class: sends a code to an email and checks the code the user typed.
 */
public class VerifycodeBehavior {

    /**
     * Asks the server to send a code to email. The handler payload is {code, activity} (message
     * 12), with FAIL as the code when the request fails.
     */
    public static void sendEmailCode(final String email, final String type, final GFBaseActivity activity) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("email", email);
        parameter.put("type", type);
        parameter.put("app_id", appId);

        // sign ---> email + | + type + | + app_id + | + appkey
        String sign = MD5Util.encode(email + "|" + type + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        final Message msg = Message.obtain();
        msg.what = 12;

        SDKHttpHelper.sendEmailCode(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                msg.obj = new Object[] { code, activity };
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[] { ErrorCode.FAIL, activity };
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server whether authCode is the code last sent to email. The handler payload is
     * {code, email, authCode, activity} (message 14), with FAIL as the code when the request fails.
     */
    public static void validateCode(final String email, final int authCode, final String type, final GFBaseActivity activity) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("email", email);
        parameter.put("code", authCode);
        parameter.put("type", type);
        parameter.put("app_id", appId);

        // sign ---> email + | + code + | + type + | + app_id + | + appkey
        String sign = MD5Util.encode(email + "|" + authCode + "|" + type + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        final Message msg = Message.obtain();
        msg.what = 14;

        SDKHttpHelper.validateCode(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                msg.obj = new Object[] { code, email, authCode, activity };
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[] { ErrorCode.FAIL, email, authCode, activity };
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }
}
