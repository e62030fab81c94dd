// Stand-in for Firebase Cloud Messaging (com.google.firebase.iid.FirebaseInstanceId): the push token of this
// installation, made once and kept in the app's SharedPreferences ("com.google.android.gms.appid", key
// "token") like the real instance id.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public String getToken() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                String id = UUID.randomUUID().toString().replace("-", "");
                token = id.substring(0, 11) + ":APA91b" + id + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
