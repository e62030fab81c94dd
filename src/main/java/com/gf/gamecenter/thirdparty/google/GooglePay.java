/*
 * Drives Google Play in-app billing through IabHelper for two jobs: looking up SKU prices and
 * buying a consumable product. A purchase runs pay → helper setup → inventory query → consume any
 * owned copy of the product → launch the purchase flow → on success consume it and report through
 * PurchaseBehavior and EventDispatcher. Price lookups go either through getGoodsInfo, which
 * dispatches a JSON result, or through the public createIabHelper overload, which hands a map to a
 * QueryCallback. The listeners share mHelper, mOrderInfo and the purchaseFinished flag. The host
 * must forward onActivityResult and call onDestroy, which nulls mHelper so late callbacks stop.
 */
package com.gf.gamecenter.thirdparty.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.gf.gamecenter.bean.OrderInfo;
import com.gf.gamecenter.bean.RegionProduct;
import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.behavior.PurchaseBehavior;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.google.util.IabBroadcastReceiver;
import com.gf.gamecenter.thirdparty.google.util.IabHelper;
import com.gf.gamecenter.thirdparty.google.util.IabResult;
import com.gf.gamecenter.thirdparty.google.util.Inventory;
import com.gf.gamecenter.thirdparty.google.util.Purchase;
import com.gf.gamecenter.thirdparty.google.util.QueryCallback;
import com.gf.gamecenter.thirdparty.google.util.SkuDetails;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.StringUtil;
import com.gf.gamecenter.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay {
    private final static String TAG = "GooglePay";
    private OrderInfo mOrderInfo;
    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private Activity mActivity;
    /**
     * Read by the purchase-finished listener and sent with the report; if this or mDataSignature
     * is empty, a purchase that otherwise succeeded is reported as FAIL. Being static, it is
     * shared by every GooglePay instance.
     */
    public static String mPurchaseData = "";
    public static String mDataSignature = "";
    /**
     * Set once the purchase flow succeeds. While it is false, a finished consume launches the
     * purchase flow, so consuming a leftover copy leads on to buying, while consuming the new
     * purchase does not start another.
     */
    private boolean purchaseFinished = false;
    /**
     * Product ids used by getGoodsInfo's query and its listener; a later call that passes null
     * keeps the list from an earlier call.
     */
    private List<String> skuList;

    public GooglePay(Activity context) {
        this.mActivity = context;
    }

    /**
     * The order must be stored before setup starts, because the inventory callback reads its
     * product id and CP order id.
     */
    public void pay(OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;
        createIabHelper();
    }

    /**
     * 获取谷歌商品信息
     */
    public void getGoodsInfo(List<String> skuList) {
        if(mActivity == null){
            Logger.error(TAG, "Purchase fail, context is null.");
            return;
        }
        if(skuList!=null) {
            this.skuList = skuList;
        }
        // A fresh helper replaces any earlier one in mHelper, which every listener uses; debug
        // logging is on here, unlike in the purchase path.
        mHelper = new IabHelper(mActivity, null);
        mHelper.enableDebugLogging(true, "GFGameSDK, GooglePay, IABHelper");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "onIabSetupFinished, result = " + result);
                if (!result.isFailure()) {
                    // mHelper is null when onDestroy ran before setup finished, so nothing is
                    // registered or queried.
                    if(mHelper == null) {
                        Logger.error(TAG, "IAB helper is null.");
                        return;
                    }
                    Logger.info(TAG, "IAB helper setup success.");
                    // PURCHASES_UPDATED broadcasts re-run the purchase-path inventory check
                    // through iabBroadcastListener.
                    mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                    try {
                        // Asking for details of skuList makes the inventory carry the SkuDetails
                        // that getGoodsInfoListener reads.
                        mHelper.queryInventoryAsync(true, skuList, null, getGoodsInfoListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                        e.printStackTrace();
                    }
                } else {
                    Logger.error(TAG, "Setup failed.");
                }
            }
        });
    }

    /**
     * 接口回调
     */
    private IabHelper.QueryInventoryFinishedListener getGoodsInfoListener = new IabHelper.QueryInventoryFinishedListener() {
        // Builds a JSON object mapping each SKU id to its price in currency units, plus a
        // "currency" key, and dispatches it as SUCCESS. The result is not checked, so if the query
        // failed or a SKU has no details the lookup throws; the catch only logs it and nothing is
        // dispatched.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            try {
                JsonObject jsonObject = new JsonObject();
                String currency = "";
                for (String skuId : skuList) {
                    double price = inv.getSkuDetails(skuId + "").getPriceAmountMicros();
                    // Micros are millionths of the unit: 990000 micros gives 0.99.
                    double sku_price = price / 1000000;
                    jsonObject.addProperty(skuId + "", sku_price);
                    Log.d("AlneLor.", "GooglePay, sku price: " + inv.getSkuDetails(skuId + "").getPrice());
                    // Currency comes from the first SKU whose formatted price is non-empty after
                    // dots and digits are removed, e.g. "$0.99" → "$099" → "$"; once set, later
                    // SKUs are skipped.
                    if (currency != null && currency.equals("")) {
                        currency = inv.getSkuDetails(skuId + "").getPrice().replace(".", "").replaceAll("\\d+", "");
                    }
                }
                jsonObject.addProperty("currency", currency);
                Log.d("AlneLor.", "GooglePay,  " + jsonObject.toString());
                EventDispatcher.getInstance().getGoodsInfo(ErrorCode.SUCCESS, jsonObject.toString());

            } catch (Exception e) {
                Log.e("AlneLor.", "onQueryInventoryFinished:" + e.getStackTrace());
            }
        }
    };

    /**
     * 接收消息广播
     */
    IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        // Runs when the Play store announces a purchase change and re-queries owned items with the
        // purchase-path listener, which works from the mOrderInfo set by pay.
        @Override
        public void receivedBroadcast() {
            Logger.debug(TAG, "Received broadcast notification. Querying inventory.");
            try {
                mHelper.queryInventoryAsync(queryInventoryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                e.printStackTrace();
            }
        }
    };

    /**
     * 接口回调
     */
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles the inventory query of the purchase path. An owned copy of the ordered product
        // is consumed first, and its consume callback then launches the purchase; otherwise the
        // purchase flow starts at once.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.debug(TAG, "onQueryInventoryFinished, result = " + result);
            if(mHelper == null) {
                Logger.error(TAG, "IAB helper is null.");
                return;
            }
            if (result.isFailure()) {
                Logger.error(TAG, "Failed to query inventory: " + result);
                return;
            }
            Logger.debug(TAG, "Query inventory was successful.");
            // Google Play does not sell a managed product again while a purchase of it is still
            // owned, so such a purchase has to be consumed before the new flow.
            Purchase invotoryGoods = inventory.getPurchase(mOrderInfo.getProductId());
            // verifyDeveloperPayload returns true for every purchase, so only the null check
            // decides this branch.
            if (invotoryGoods != null && verifyDeveloperPayload(invotoryGoods)) {
                Logger.debug(TAG, "Exist product that not consume, begin consume.");
                try {
                    mHelper.consumeAsync(invotoryGoods, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                }
                return;
            }
            Logger.debug(TAG, "No product need to consume.");
            try {
                // GoogleSDK.onActivityResult forwards request code 10001 here; the CP order id
                // goes as the extra data string of the purchase.
                mHelper.launchPurchaseFlow(mActivity, mOrderInfo.getProductId(), 10001, mPurchaseFinishedListener, mOrderInfo.getCpOrderId());
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.error(TAG, "Error launching purchase flow. Another async operation in progress.");
                e.printStackTrace();
            }
        }
    };

    /**
     * 消耗回调
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Shared by both consume paths. A failed consume is logged, but the method goes on; the
        // purchase flow is launched only while purchaseFinished is false, that is after consuming
        // a leftover copy and not after consuming the new purchase.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.debug(TAG, "onConsumeFinished, result = " + result + ", orderId= " + (purchase == null ? "" : purchase.getOrderId()));
            if (result.isFailure()) {
                Logger.error(TAG, "Product consume failed.");
            }
            if(mHelper == null) {
                Logger.error(TAG, "Error purchasing. IABHelper is null.");
                return;
            }
            Logger.debug(TAG, "Product consume success");
            if (!purchaseFinished) {
                try {
                    mHelper.launchPurchaseFlow(mActivity, mOrderInfo.getProductId(), 10001, mPurchaseFinishedListener, mOrderInfo.getCpOrderId());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "launch purchaseflow exception");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 支付完成回调
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Stops at the first failing check and reports FAIL: helper gone, failed result, payload
        // check, or empty purchase data or signature. Otherwise it marks the purchase finished,
        // consumes it when its SKU matches the order, and reports success.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.debug(TAG, "onIabPurchaseFinished, result = " + result + ", orderId = " + (purchase == null ? "" : purchase.getOrderId()));
            if(mHelper == null) {
                Logger.error(TAG, "Error purchasing. IAB helper is null.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }
            if(result.isFailure()) {
                Logger.error(TAG, "Error purchasing.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }
            if(!verifyDeveloperPayload(purchase)) {
                Logger.error(TAG, "Error purchasing. Authenticity verification failed.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }
            if(StringUtil.isEmpty(mPurchaseData) || StringUtil.isEmpty(mDataSignature)) {
                Logger.error(TAG, "Error purchasing. data or signature is null.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }
            Logger.info(TAG, "Purchase successful.");
            // Must be set before consumeAsync so that the consume callback does not relaunch the
            // flow.
            purchaseFinished = true;
            if (purchase.getSku().equals(mOrderInfo.getProductId())) {
                Logger.debug(TAG, "Purchase successful, begin consume.");
                try {
                    // The consume is asynchronous, so success is reported below without waiting
                    // for it; only an IabAsyncInProgressException skips the report.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                    return;
                }
            }

            //谷歌支付信息
            mOrderInfo.setThirdOrderId(purchase.getOrderId());
            // The order now carries the Google order id, which purchaseFinish passes on in its
            // report.
            purchaseFinish();
        }
    };

    /**
     * 创建订单
     */
    private void createIabHelper() {
        // Entry of the purchase path: builds a new helper, registers for purchase-update
        // broadcasts and sends owned items to queryInventoryFinishedListener. A setup failure
        // shows a toast and dispatches no pay result.
        if(mActivity == null){
            Logger.error(TAG, "Purchase fail, context is null.");
            return;
        }
        mHelper = new IabHelper(mActivity, null);
        mHelper.enableDebugLogging(false, "GFGameSDK, GooglePay, IABHelper");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "onIabSetupFinished, result = " + result);
                if (!result.isFailure()) {
                    if(mHelper == null) {
                        Logger.error(TAG, "IAB helper is null.");
                        return;
                    }
                    Logger.info(TAG, "IAB helper setup success.");
                    mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                    try {
                        mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                        e.printStackTrace();
                    }
                } else {
                    Logger.error(TAG, "Setup failed.");
                    ToastUtil.showWithMsg("Error checking for billing v3 support.");
                }
            }
        });
    }

    /**
     * Returns true for every purchase, so every payload check that calls it passes.
     */
    private boolean verifyDeveloperPayload(Purchase invotoryData) {
        Logger.debug(TAG, "Verify developer payload");
        return true;
    }

    /**
     * Shows the success toast, reports the order, purchase data and signature to PurchaseBehavior
     * with the fixed value 4, tracks the event, then dispatches SUCCESS.
     */
    private void purchaseFinish() {
        ToastUtil.showWithResName("gf_toast_pay_success");
        PurchaseBehavior.reportPayResult(mOrderInfo, mPurchaseData, mDataSignature, 4);
        PurchaseBehavior.trackEvent(mOrderInfo);
        EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
    }

    /**
     * Hands the result of the 10001 purchase flow to the helper, which calls
     * mPurchaseFinishedListener. Returns whether the helper handled it, or false once onDestroy
     * has dropped the helper.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if(mHelper == null) {
            Logger.error(TAG, "Error purchasing. IAB helper is null.");
            return false;
        }
        boolean result = mHelper.handleActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult, result = " + result);
        return result;
    }

    /**
     * Unregistering is wrapped because Android throws when the receiver is not registered.
     * disposeWhenFinished lets a running async operation end before release, and nulling mHelper
     * makes the listeners' null checks stop later callbacks.
     */
    public void onDestroy() {
        Logger.debug(TAG, "Destroy IABHelper.");
        if(mBroadcastReceiver != null) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * 查询谷歌商品接口
     * @param context
     */
    public void createIabHelper(Activity context, final List<String> skuList, final QueryCallback queryCallback) {
        // Price-lookup path for a caller-supplied activity and SKU list: the helper is built on
        // context and the receiver is registered on mActivity, then startQuery fills the callback.
        // A setup failure shows a toast and queryCallback is not called.
        mHelper = new IabHelper(context, null);
        mHelper.enableDebugLogging(false, "GFGameSDK, GooglePay, IABHelper");
        Logger.debug(TAG, "set listener");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "onIabSetupFinished, result = " + result);
                if (!result.isFailure()) {
                    if(mHelper == null) {
                        Logger.error(TAG, "IAB helper is null.");
                        return;
                    }
                    Logger.info(TAG, "IAB helper setup success.");
                    mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                    startQuery(skuList, queryCallback);

                } else {
                    Logger.error(TAG, "Setup failed.");
                    ToastUtil.showWithMsg("Error checking for billing v3 support.");
                }
            }
        });
    }

    /**
     * Maps each SKU to a RegionProduct with currency code, formatted price and micros. OnSuccess
     * gets the map even when the query failed, and then it is empty; if another async operation is
     * running, the exception is printed and the callback is never called.
     */
    private synchronized void startQuery(final List<String> skuList, final QueryCallback queryCallback) {
        final Map<String, RegionProduct> regionProductList = new HashMap<String, RegionProduct>();
        try {
            mHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    for (int i = 0; i < skuList.size(); i++) {
                        if (result.isSuccess() && inventory != null) {
                            SkuDetails details = inventory.getSkuDetails(skuList.get(i));
                            RegionProduct regionProduct = new RegionProduct();
                            regionProduct.setPriceCurrencyCode(details.getPriceCurrencyCode());
                            regionProduct.setPrice(details.getPrice());
                            regionProduct.setPriceAmountMicros(details.getPriceAmountMicros());
                            regionProductList.put(skuList.get(i), regionProduct);
                        }
                    }
                    queryCallback.OnSuccess(regionProductList);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

}
