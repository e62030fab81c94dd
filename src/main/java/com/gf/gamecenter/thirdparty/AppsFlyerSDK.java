/*
 * Forwards login and purchase analytics to AppsFlyer. init stores the application context and
 * starts tracking with the given developer key. Both track methods then send in-app events using
 * that stored context, so init must run first.
 */
package com.gf.gamecenter.thirdparty;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    private static final String TAG = "AppsFlyerSDK";
    private static Context mContext;
    public static void init(Application application, String devKey) {
        mContext = application.getApplicationContext();
        // Debug logging in AppsFlyer follows the same manifest-driven debug flag the SDK uses
        // elsewhere.
        AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);
        AppsFlyerLib.getInstance().startTracking(application, devKey);
        Logger.info(TAG, "Init successful.");
    }

    // 追踪登录
    public static void trackLogin(String userId) {
        // A fresh map is built for each event; the user id goes under AppsFlyer's customer user id
        // key.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // customer user id
        eventValue.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue);
        Logger.info(TAG, "Track login successful. uerId = " + userId);
    }

    // 追踪充值
    public static void trackPurchase(String orderId, String goodsName, String currency, float price) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The order id is sent as content id and the goods name as content type; this is how a
        // purchase is tied to an order.
        eventValue.put("af_content_id", orderId);
        eventValue.put("af_content_type", goodsName);
        eventValue.put("af_currency", currency);
        // The price is stored as a boxed Float, so the revenue keeps the caller's float value.
        eventValue.put("af_revenue", price);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
        Logger.info(TAG, "Track purchase successful. orderId = " + orderId);
    }

}
