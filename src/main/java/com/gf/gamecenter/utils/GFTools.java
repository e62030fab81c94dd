package com.gf.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links of the SDK's screens, opened in the browser.
 */
public class GFTools {

    private static final String TAG = "GFTools";

    // 官網
    private static final String OFFICIAL_WEBSITE_URL = "https://sdkportal.example/";
    // 客服頁面
    private static final String CUSTOMER_SERVICE_URL = OFFICIAL_WEBSITE_URL + "service";

    /**
     * Opens url in the browser.
     */
    public static void openBrowser(Context context, String url) {
        Logger.debug(TAG, "Open browser: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Opens the portal's website.
     */
    public static void openOfficialWebsite(Context context) {
        openBrowser(context, OFFICIAL_WEBSITE_URL);
    }

    /**
     * Opens the portal's customer-service page (the help link of the account screens).
     */
    public static void contactCustomerService(Context context) {
        openBrowser(context, CUSTOMER_SERVICE_URL + "?game_id=" + ManifestUtil.GAME_ID);
    }
}
