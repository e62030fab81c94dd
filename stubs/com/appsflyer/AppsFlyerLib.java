// Stand-in for the AppsFlyer Android SDK (com.appsflyer.AppsFlyerLib): attribution and in-app events are
// written to the device log (android.util.Log, tag "AppsFlyer") instead of being sent to AppsFlyer.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean debugLog;
    private boolean tracking;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }

    public void startTracking(Application application, String devKey) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "startTracking: no dev key, tracking not started");
            return;
        }
        tracking = true;
        Log.i(TAG, "startTracking: " + application.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) {
            Log.w(TAG, "trackEvent before startTracking: " + eventName);
        }
        // The stub only writes the event to the log; the AppsFlyer SDK sends it to AppsFlyer.
        Log.i(TAG, "trackEvent: " + eventName + " " + eventValues);
        if (debugLog) {
            Log.d(TAG, "trackEvent from " + (context == null ? null : context.getPackageName()));
        }
    }
}
