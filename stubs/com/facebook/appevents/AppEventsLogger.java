// Stand-in for the Facebook Android SDK (com.facebook.appevents.AppEventsLogger): app events are written to
// the device log (android.util.Log, tag "AppEventsLogger") instead of being sent to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "[" + context.getPackageName() + "] fb_mobile_activate_app");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "[" + packageName + "] " + eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "[" + packageName + "] fb_mobile_purchase valueToSum=" + purchaseAmount.doubleValue()
                + " fb_currency=" + currency.getCurrencyCode());
    }
}
