/*
 * Runs process-wide startup for the game-center SDK. It stores the application context, reads
 * manifest settings, then starts attribution, Facebook event logging and push-topic subscription,
 * in that order. ManifestUtil.init must come first, because the AppsFlyer key and game id used
 * next are read from it. On a first launch it fetches a device id from a server and sends an
 * install report.
 */
package com.gf.gamecenter;

import android.app.Application;
import android.content.Context;

import com.gf.gamecenter.behavior.DataBehavior;
import com.gf.gamecenter.callback.DeviceCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.AppsFlyerSDK;
import com.gf.gamecenter.thirdparty.facebook.FacebookEvent;
import com.gf.gamecenter.thirdparty.fcm.FcmSDK;
import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ManifestUtil;

public class GFGameApplication {

    private static final String TAG = "GFGameApplication";

    /**
     * This field is null until initialize succeeds, and getAppContext returns that null before
     * then.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Application 入口
     * @param context application context.
     */
    public static void initialize(final Context context) {
        // With a null context nothing is initialized and appContext stays unset.
        if (context == null) {
            Logger.error(TAG, "Initialize application fail. Context is null.");
            return;
        }

        Logger.info(TAG, "Initialize application.");
        // The context must be an Application, because the AppsFlyer step casts it to one.
        appContext = context;

        // 讀取 manifest 中的 SDK 配置
        ManifestUtil.init(appContext);

        // 初始化 AppsFlyerLib
        AppsFlyerSDK.init((Application) appContext, ManifestUtil.APPSFLYER_KEY);

        // 初始化 facebook
        FacebookEvent.init(appContext);
        FacebookEvent.logEvent(FacebookEvent.FB_EVENT_LAUNCH);

        // 订阅 推送主题
        FcmSDK fcm = new FcmSDK();
        fcm.subscribeToTopic(appContext, ManifestUtil.GAME_ID);

        // 判断是否为首次启动
        if (!DeviceUtil.isLaunched(appContext)) {
            Logger.info(TAG, "First launch.");
            DeviceUtil.getDeviceIDFromServer(appContext, new DeviceCallback() {
                @Override
                public void onSuccess(String deviceId) {
                    // Both outcomes send an install report, with "-1" standing for a failed
                    // device-id fetch.
                    DataBehavior.installReport(deviceId);
                }

                @Override
                public void onFailure(ErrorCode error) {
                    DataBehavior.installReport("-1");
                }
            });
        } else {
            Logger.info(TAG, "Start.");
        }
    }
}
