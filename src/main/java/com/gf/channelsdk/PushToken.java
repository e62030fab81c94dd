/*
 * Builds a signed parameter map from the player's ids and token plus the game and app ids from
 * ManifestUtil. It then posts the request to the main looper and sends it through
 * SDKHttpHelper.reportPushToken. The outcome is only logged; nothing is returned to the caller.
 */
package com.gf.channelsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.http.SDKHttpHelper;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the player's push token to the GF API (game/pushToken).
 */
public class PushToken {

    private static final String TAG = "PushToken";

    public void report(String uid, String playerId, String token) {
        // The ids and key are read from ManifestUtil's static fields on each call.
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        // Declared final so the posted Runnable can capture it.
        final Map<String, Object> parameter = new HashMap<>();
        parameter.put("uid", uid);
        parameter.put("player_id", playerId);
        parameter.put("token", token);
        parameter.put("game_id", gameId);
        parameter.put("app_id", appId);
        // sign ---> uid + | + player_id + | + token + | + game_id + | + app_id + | + secretKey
        String sign = MD5Util.encode(uid + "|" + playerId + "|" + token + "|" + gameId + "|" + appId + "|" + secretKey);
        // A null argument is stored as null in the map but enters the signature as the text
        // "null".
        parameter.put("sign", sign);

        // sent from the main looper: the caller may be Unity's thread, which has none
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKHttpHelper.reportPushToken(parameter, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The response is logged raw and not parsed.
                        Log.i(TAG, "report push token: " + response);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Failures are only logged; nothing retries.
                        Log.e(TAG, "report push token failed: " + error);
                    }
                });
            }
        });
    }
}
