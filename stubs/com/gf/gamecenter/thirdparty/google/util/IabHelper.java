/*
 * Stand-in for the Google Play in-app billing helper (IabHelper sample code over the Play
 * Store's billing service): setup, inventory query, purchase flow and consumption, answered by a
 * local store with no Play Store behind it. It answers UNPAID: a purchase flow ends cancelled.
 * Only test code sets testPaid, which makes the store sell: the flow then ends with a purchase of
 * the sku (order id, purchase data JSON and a signature of that data), which stays owned until
 * consumed. Results arrive on the main thread, as the real helper's do. Like the SDK's own helper,
 * a successful purchase leaves its data and signature in GooglePay.mPurchaseData/mDataSignature.
 */
package com.gf.gamecenter.thirdparty.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.gf.gamecenter.thirdparty.google.GooglePay;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class IabHelper {

    /** Only test code sets this: true makes the store sell, false (default) leaves every purchase unpaid. */
    public static boolean testPaid = false;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** The user's owned, not yet consumed purchases in the stand-in store, by sku. */
    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        final Inventory inv = new Inventory();
        synchronized (sOwned) {
            for (Purchase p : sOwned.values()) {
                inv.addPurchase(p);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        final IabResult result;
        synchronized (sOwned) {
            if (sOwned.remove(purchase.getSku()) != null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /**
     * Starts buying the sku. The stand-in store has no purchase screen: it answers at once with
     * the result such a screen would return, handed to handleActivityResult on the main thread.
     */
    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        final Intent data = new Intent();
        final int resultCode;
        synchronized (sOwned) {
            if (!testPaid) {
                logDebug("Purchase of " + sku + " not paid.");
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            } else if (sOwned.containsKey(sku)) {
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
                resultCode = Activity.RESULT_OK;
            } else {
                String purchaseData = purchaseData(sku, extraData);
                String signature = sign(purchaseData);
                try {
                    sOwned.put(sku, new Purchase(purchaseData, signature));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchaseData);
                data.putExtra(RESPONSE_INAPP_SIGNATURE, signature);
                resultCode = Activity.RESULT_OK;
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Ends the pending purchase flow with the purchase screen's result; false when the result is
     * not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            GooglePay.mPurchaseData = purchaseData;
            GooglePay.mDataSignature = dataSignature;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    private String purchaseData(String sku, String developerPayload) {
        Random random = new Random();
        JSONObject o = new JSONObject();
        try {
            o.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d",
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            o.put("packageName", mContext.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload == null ? "" : developerPayload);
            o.put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /** The stand-in store's signature of the data: Base64 of its SHA-256 digest (no store key exists here). */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
