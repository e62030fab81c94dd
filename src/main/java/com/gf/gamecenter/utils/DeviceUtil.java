package com.gf.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gf.gamecenter.GFGameApplication;
import com.gf.gamecenter.behavior.DataBehavior;
import com.gf.gamecenter.callback.DeviceCallback;
import com.gf.gamecenter.enums.ErrorCode;

import java.util.Locale;
import java.util.UUID;

/**
 * Device values of the SDK, kept in SharedPreferences: the guest account's unique id, the device
 * id the server gave and whether the install has been reported.
 */
public class DeviceUtil {

    private static final String PREFS_NAME = "gf_device";
    private static final String KEY_GUEST_UNIQUE_ID = "guest_unique_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LAUNCHED = "launched";

    /**
     * Language ids sent as lang_id.
     */
    private static final int LANG_ENGLISH = 1;
    private static final int LANG_TRADITIONAL_CHINESE = 2;
    private static final int LANG_SIMPLIFIED_CHINESE = 3;
    private static final int LANG_ARABIC = 4;

    /**
     * The id of this device's guest account: made once (a random UUID) and kept.
     */
    public static String getGuestUniqueID() {
        SharedPreferences sp = getPreferences(GFGameApplication.getAppContext());
        String uniqueId = sp.getString(KEY_GUEST_UNIQUE_ID, "");
        if (StringUtil.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_GUEST_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }

    /**
     * The device id the server gave on the first launch, or "-1" when it has none.
     */
    public static String getDeviceId() {
        return getPreferences(GFGameApplication.getAppContext()).getString(KEY_DEVICE_ID, "-1");
    }

    /**
     * Asks the server for this device's id (DataBehavior.requestDeviceId), keeps it and hands it
     * to callback.
     */
    public static void getDeviceIDFromServer(final Context context, final DeviceCallback callback) {
        DataBehavior.requestDeviceId(context, new DeviceCallback() {
            @Override
            public void onSuccess(String deviceId) {
                getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
                callback.onSuccess(deviceId);
            }

            @Override
            public void onFailure(ErrorCode error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The language of the device: 2 traditional Chinese (zh-TW, zh-HK, zh-MO, zh-Hant), 3
     * simplified Chinese (other zh), 4 Arabic, 1 English for any other language.
     */
    public static int getLanguageType() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANG_TRADITIONAL_CHINESE;
            }
            return LANG_SIMPLIFIED_CHINESE;
        } else if ("ar".equals(language)) {
            return LANG_ARABIC;
        }
        return LANG_ENGLISH;
    }

    /**
     * Whether the install has been reported (set by DataBehavior.installReport on success).
     */
    public static boolean isLaunched(Context context) {
        return getPreferences(context).getBoolean(KEY_LAUNCHED, false);
    }

    public static void setLaunched(Context context) {
        getPreferences(context).edit().putBoolean(KEY_LAUNCHED, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
