package com.gf.gamecenter.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the SDK's screens. startActivity closes the calling screen, startActivityNotFinish
 * leaves it open.
 */
public class ActivityManager {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, new Intent());
    }

    /**
     * intent carries the extras for the new screen; its target is set to cls.
     */
    public static void startActivity(Activity activity, Class<?> cls, Intent intent) {
        startActivityNotFinish(activity, cls, intent);
        activity.finish();
    }

    public static void startActivityNotFinish(Activity activity, Class<?> cls) {
        startActivityNotFinish(activity, cls, new Intent());
    }

    public static void startActivityNotFinish(Activity activity, Class<?> cls, Intent intent) {
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }
}
