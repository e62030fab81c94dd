// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk): keeps the settings the program
// passes at init. All stand-in dialogs (login, share, game request) start their intent with the
// request code getCallbackRequestCodeOffset(), which is the code GFGameSDK hands to Facebook.
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static final int CALLBACK_REQUEST_CODE = 10005;

    private static volatile Context applicationContext;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            return debugEnabled && loggingBehaviors.contains(behavior);
        }
    }

    /** The request code every stand-in dialog uses for startActivityForResult. */
    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_REQUEST_CODE;
    }
}
