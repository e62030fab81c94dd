package com.gf.gamecenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's SDK settings, read from the application's meta-data in AndroidManifest.xml:
 * <pre>
 *   &lt;meta-data android:name="GF_GAME_ID" android:value="..." /&gt;
 *   &lt;meta-data android:name="GF_APP_ID" android:value="..." /&gt;
 *   &lt;meta-data android:name="GF_SECRET_KEY" android:value="..." /&gt;
 *   &lt;meta-data android:name="GF_APPSFLYER_KEY" android:value="..." /&gt;
 *   &lt;meta-data android:name="GF_DEBUG" android:value="true" /&gt;
 * </pre>
 * The values are empty (debug off) until init runs; GFGameApplication.initialize calls it first.
 */
public class ManifestUtil {

    private static final String TAG = "ManifestUtil";

    public static String GAME_ID = "";
    public static String APP_ID = "";
    public static String SECRET_KEY = "";
    public static String APPSFLYER_KEY = "";
    public static boolean ENABLE_DEBUG = false;

    public static void init(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Read manifest meta-data failed: " + e.getMessage());
        }
        if (metaData == null) {
            Logger.error(TAG, "No meta-data in manifest.");
            return;
        }

        GAME_ID = getString(metaData, "GF_GAME_ID");
        APP_ID = getString(metaData, "GF_APP_ID");
        SECRET_KEY = getString(metaData, "GF_SECRET_KEY");
        APPSFLYER_KEY = getString(metaData, "GF_APPSFLYER_KEY");
        ENABLE_DEBUG = Boolean.parseBoolean(getString(metaData, "GF_DEBUG"));
    }

    /**
     * A numeric value such as 10001 is stored by the manifest as a number, so every value is read
     * as an object and turned into its text. A missing name gives "".
     */
    private static String getString(Bundle metaData, String name) {
        Object value = metaData.get(name);
        return value == null ? "" : String.valueOf(value);
    }
}
