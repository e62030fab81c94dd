/*
 * Sends named app events and purchases to Facebook through one AppEventsLogger created in init.
 * Both logging methods use that shared logger, which stays null until init runs.
 */
package com.gf.gamecenter.thirdparty.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.gf.gamecenter.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 用于发送事件给FaceBook.
 */

public class FacebookEvent {
    private static final String TAG = "FacebookEvent";
    private static AppEventsLogger logger = null;

    public static final String FB_EVENT_LAUNCH = "SDKLanch"; // 启动客户端游戏
    public static final String FB_EVENT_LOGIN = "SDKLogin"; // SDK登陆账号
    public static final String FB_EVENT_INVITE = "SDKInvite"; // 邀請任何FB好友
    public static final String FB_EVENT_SHARE = "SDKShare"; // 分享遊戲

    /**
     * Activates app event tracking for the application, then creates the logger used by later
     * calls.
     */
    public static void init(Context appContext) {
        Logger.info(TAG, "init");
        AppEventsLogger.activateApp(appContext);
        logger = AppEventsLogger.newLogger(appContext);
    }

    public static void logEvent(String eventName) {
        Logger.info(TAG, "logEvent, eventName = " + eventName);
        // The event names are the custom constants above rather than Facebook's standard events.
        logger.logEvent(eventName);
    }

    public static void logPurchase(float price, String currency) {
        Logger.info(TAG, "logPurchase, price = " + price + ", currency = " + currency);
        // Currency.getInstance needs an ISO 4217 code such as "USD" and throws
        // IllegalArgumentException otherwise. The float is widened to double first, so 0.99f is
        // sent as 0.9900000095367432.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
    }
}
