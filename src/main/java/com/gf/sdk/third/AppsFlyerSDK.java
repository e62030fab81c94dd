/*
 * Sends analytics events to AppsFlyer for logins, purchases and level milestones, and reads back
 * the AppsFlyer device ID. init stores the application context in a static field, then sets up and
 * starts the library. Each tracking method builds a parameter map, usually keyed by the customer
 * user ID, and sends a named event with that stored context. init must therefore run before any
 * other method here.
 */
package com.gf.sdk.third;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {

	private static final String TAG = "AppsFlyerSDK";
	
	private static final String FIRST_LOGIN = "first_login";
    private static final String LOYAL_USER = "af_lv10";
    private static final String LEVEL_15 = "af_lv15";
    private static final String LEVEL_20 = "af_lv20";

    /**
     * Application context saved by init and passed to every trackEvent and getAppsFlyerUID call;
     * it is null until init runs.
     */
    private static Context mContext;
    
    public static void init(Application application, String devKey) {
    	mContext = application.getApplicationContext();
    	
    	// Debug logging follows the manifest debug flag, and tracking starts only after the
    	// library is initialised with the dev key.
    	AppsFlyerLib.getInstance().init(devKey, null, mContext);
    	AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);
    	AppsFlyerLib.getInstance().startTracking(application);
    	
    	Logger.info(TAG, "Init successful.");
    }
    
    /**
     * Sends a custom event named by FIRST_LOGIN, while trackLogin sends the library's standard
     * login event type.
     */
    public static void trackFirstLogin(String userId) {
		// identifier
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
		
		AppsFlyerLib.getInstance().trackEvent(mContext, FIRST_LOGIN, eventValue);
		
		Logger.info(TAG, "Track first login successful. userId = " + userId);
	}
	
	public static void trackLogin(String userId) {
		// identifier
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
		
		AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.LOGIN, eventValue);
		
		Logger.info(TAG, "Track login successful. userId = " + userId);
	}
	
	public static void trackPurchase(String orderId, String currencyType, String productId, float revenue) {
		// transaction id
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// The order ID goes into the content-id slot and the product ID into the content-type
		// slot. Revenue is stored in the map as a boxed Float.
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, orderId);		// order id
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, productId);	// product id
		eventValue.put(AFInAppEventParameterName.CURRENCY, currencyType);		// currency
		eventValue.put(AFInAppEventParameterName.REVENUE, revenue);				// revenue
		
		AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.PURCHASE, eventValue);
		
		Logger.info(TAG, "Track purchase successful. orderId = " + orderId);
	}
	
	/**
	 * Only levels 10, 15 and 20 send an event, each under its own event name. Any other level,
	 * such as 12, does nothing and logs nothing.
	 */
	public static void trackLoyalUser(String userId, int level) {
		if (level == 10) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
			
			AppsFlyerLib.getInstance().trackEvent(mContext, LOYAL_USER, eventValue);
			
			Logger.info(TAG, "Track loyal user successful. userId = " + userId);
		} else if(level == 15) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);

			AppsFlyerLib.getInstance().trackEvent(mContext, LEVEL_15, eventValue);

			Logger.info(TAG, "Track LEVEL_15 successful. userId = " + userId);
		} else if(level == 20) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);

            AppsFlyerLib.getInstance().trackEvent(mContext, LEVEL_20, eventValue);

            Logger.info(TAG, "Track LEVEL_20 successful. userId = " + userId);
		}
	}
    
    public static String getAppsFlyerDeviceID() {
    	return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }


	/**
	 * This is the only tracking method that catches exceptions: failures are logged and not
	 * rethrown. A null userId is sent as an empty string.
	 */
	public static void trackSelfDefEvent(String event, String userId)
	{
		try
		{
			if(userId == null)
				userId = "";
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);

			AppsFlyerLib.getInstance().trackEvent(mContext, event, eventValue);

			Logger.info(TAG, "trackSelfDefEvent successful. event = " + event + ", userId = " + userId);
		}catch (Exception e)
		{
			Logger.error(TAG, "trackSelfDefEvent ERROR: "+e.getLocalizedMessage());
		}
	}
}
