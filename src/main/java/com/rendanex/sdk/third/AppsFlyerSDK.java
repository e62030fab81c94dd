/*
 * Reports analytics events to AppsFlyer through static methods. init stores the application
 * context in a shared static field and starts the AppsFlyer library, and every track method and
 * getAppsFlyerDeviceID pass that context on, so init must run first. Each track method builds a
 * fresh map and sends a named event. Most send one event carrying only the user id under
 * af_customer_user_id, while trackPurchase sends two events with order data. The level, chapter
 * and VIP-level methods first filter which values are sent at all.
 */
package com.rendanex.sdk.third;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {

    private static final String TAG = "AppsFlyerSDK";

    /**
     * Set once by init and null until then; it is passed to every AppsFlyer call below.
     */
    private static Context mContext;
    public static final String AF_EVENT_INIT_SUCCESS = "init_success";
    public static final String AF_EVENT_INIT_FAIL = "init_fail";
    public static final String AF_EVENT_LOGIN_INIT = "login_init";
    public static final String AF_EVENT_LOGIN_START = "login_start";
    public static final String AF_EVENT_LOGIN_FAIL = "login_fail";
    public static final String AF_EVENT_LOGIN_COMPLETE = "login_complete";
    public static final String AF_EVENT_CREATE_ROLE = "CreateRole";
    public static final String AF_EVENT_REGISTER_START = "register_start";
    public static final String AF_EVENT_REGISTER_COMPLETE = "register_complete";
    public static final String AF_EVENT_LOGIN_CLOSE = "login_close";
    public static final String AF_EVENT_AGREE = "agree_agreement";
    public static final String AF_EVENT_PURCHASE_CLICK = "purchase_click";
    /**
     * Used as a prefix: the billing code appends the failure code, so code 7 becomes the event
     * "purchase_fail_7".
     */
    public static final String AF_EVENT_PURCHASE_FAIL = "purchase_fail_";
    public static final String AF_EVENT_LOADING_START = "loading_start";
    public static final String AF_EVENT_LOADING_COMPLETE = "loading_complete";
    public static final String AF_EVENT_ENTER_GAME = "enter_game";
    public static final String AF_EVENT_CREATE_CHARACTER = "create_character";
    /**
     * Also a prefix: trackPurchase appends the revenue to build a per-amount event name.
     */
    public static final String AF_EVENT_PURCHASE_SELF = "purchase";

    /**
     * Only these exact levels produce an event in trackUserLevel; any other level is dropped.
     */
    private static final int[] AF_EVENT_LEVEL_VALUES = {1, 5, 10, 15, 20, 25, 30, 40, 50, 60};
    /**
     * Only these chapter numbers are reported by trackChapter.
     */
    private static final int[] AF_EVENT_CHAPTER_VALUES = {2, 3, 5};

    private static final String FIRST_LOGIN = "first_login";

    private static final String LOYAL_USER = "af_lv10";

    /**
     * Joined with the level number, so level 20 gives the event "level20".
     */
    private static final String AF_EVENT_LEVEL_PREFIX = "level";
    private static final String AF_EVENT_CHAPTER_PREFIX = "Chapter";


    public static void init(Application application, String devKey) {
        mContext = application.getApplicationContext();
        // The attribution callbacks only log; no conversion data is stored or passed on.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger.debug(TAG, "onInstallConversionDataLoaded" + conversionData.toString());
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.debug(TAG, "onInstallConversionFailure" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Logger.debug(TAG, "onAppOpenAttribution" + conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.debug(TAG, "onAttributionFailure" + errorMessage);
            }
        };

        // 初始化sdk
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, mContext);
        // 是否开启appsFlyer日志
        AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);
        // Called last, after the dev key and debug flag have been set on the shared AppsFlyer
        // instance.
        AppsFlyerLib.getInstance().startTracking(application);
        Logger.info(TAG, "Init successful.");
    }

    /**
     * 统计首次登录CP的游戏账号
     */
    public static void trackFirstLogin(String userId) {
        // Sends the same payload as trackLogin under a different event name. Nothing here checks
        // that the login really is the first, so the caller decides when to call it.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, FIRST_LOGIN, eventValues);
        Logger.info(TAG, "Track first login successful. userId = " + userId);
    }

    /**
     * 统计登录CP的游戏账号（每次登录后都需要统计）
     */
    public static void trackLogin(String userId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValues);
        Logger.info(TAG, "Track login successful. uerId = " + userId);
    }

    /**
     * 统计充值数据
     *
     * @param orderId      订单号
     * @param productId    商品ID
     * @param currencyCode 货币计量单位
     * @param revenue      金额
     */
    public static void trackPurchase(String orderId, String productId, String currencyCode, float revenue) {
        Map<String, Object> eventValues = new HashMap<>();
        // 订单id
        eventValues.put("af_content_id", orderId);
        // 商品ID
        eventValues.put("af_content_type", productId);
        eventValues.put("af_currency", currencyCode);
        // Revenue is stored as a boxed Float, not as a string.
        eventValues.put("af_revenue", revenue);
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValues);
        Logger.info(TAG, "Track purchase successful. orderId = " + orderId);

        // 单独统计以金额命名的"purchase"事件
        Map<String, Object> withValues = new HashMap<>();
        withValues.put("af_param_1", revenue);
        withValues.put("af_param_2", orderId);
        withValues.put("af_param_3", currencyCode);
        // The name uses Java's float-to-string conversion, so 4.99f gives "purchase4.99" and 5f
        // gives "purchase5.0". Each distinct amount therefore becomes its own event name.
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_PURCHASE_SELF + revenue, withValues);
        Logger.info(TAG, "Track purchase self successful. name = purchase" + revenue);
    }

    /**
     * 统计忠诚度
     */
    public static void trackLoyalUser(String userId, int vipLevel) {
        // Only the exact value 10 sends the event; 9 and 11 both return here without tracking
        // anything.
        if (vipLevel != 10) return;
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, LOYAL_USER, eventValues);
        Logger.info(TAG, "Track loyal user successful. userId = " + userId);
    }

    public static void trackUserLevel(String userId, int level) {
        boolean needUpload = false;
        // Linear scan of the allowed levels. Level 15 matches and sends "level15", while level 12
        // finds no match and returns at the check below.
        for (int numerator : AF_EVENT_LEVEL_VALUES) {
            if (level == numerator) {
                needUpload = true;
                break;
            }
        }
        if (!needUpload) return;
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_LEVEL_PREFIX + level, eventValues);
        Logger.info(TAG, "Track user level successful. userId = " + userId);
    }

    public static void trackCreateRole(String userId) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_CREATE_CHARACTER, eventValues);
        Logger.info(TAG, "Track create role successful. userId = " + userId);
    }

    /**
     * Same filter as trackUserLevel, applied to the chapter list: the parameter named level is the
     * chapter number, so 3 sends "Chapter3" and 4 sends nothing.
     */
    public static void trackChapter(String userId, int level) {
        boolean needUpload = false;
        for (int numerator : AF_EVENT_CHAPTER_VALUES) {
            if (level == numerator) {
                needUpload = true;
                break;
            }
        }
        if (!needUpload) return;
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, AF_EVENT_CHAPTER_PREFIX + level, eventValues);
        Logger.info(TAG, "Track chapter successful. userId = " + userId);
    }

    /**
     * Returns the AppsFlyer device id for the stored context, so it depends on init having set
     * mContext.
     */
    public static String getAppsFlyerDeviceID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }

    /**
     * Generic path for events named by the caller, such as the constants above; the key is sent
     * unchanged.
     */
    public static void trackEvent(String userId, String key) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_customer_user_id", userId);
        AppsFlyerLib.getInstance().trackEvent(mContext, key, eventValues);
        Logger.info(TAG, "trackEvent: " + key + " userId: " + userId);
    }
}
