package com.gf.gamecenter.thirdparty.fcm;

import android.content.Context;

import com.gf.gamecenter.utils.Logger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Firebase Cloud Messaging: 订阅推送主题、获取推送Token.
 */
public class FcmSDK {
    private static final String TAG = "FcmSDK";

    /**
     * 订阅推送主题
     *
     * @param context Application Context, used to initialize the default FirebaseApp
     * @param topic   主题 (the game id)
     */
    public void subscribeToTopic(Context context, String topic) {
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Logger.info(TAG, "subscribeToTopic, topic = " + topic);
    }

    /**
     * 获取推送Token
     *
     * @return the push token of this installation
     */
    public String getToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.debug(TAG, "getToken, token = " + token);
        return token;
    }
}
