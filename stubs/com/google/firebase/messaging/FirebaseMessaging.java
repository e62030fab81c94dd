// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): topic
// subscriptions are kept in the app's SharedPreferences ("com.google.firebase.messaging", key "topics")
// and logged (tag "FirebaseMessaging"); no message is ever received.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOPICS = "topics";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public void subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            // the subscription fails (the real SDK fails its task); nothing is stored
            Log.e(TAG, "Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
            return;
        }
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<String>(prefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet(KEY_TOPICS, topics).commit();
        }
        Log.i(TAG, "Subscribed to topic " + topic);
    }
}
