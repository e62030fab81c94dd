/*
 * Drives Google Play in-app billing for one Activity through IabHelper. pay() sets up the helper
 * on first use, queries the inventory, consumes any owned copy of the ordered product, then
 * launches the purchase flow. Control moves through chained async listeners (inventory result,
 * consume result, purchase result), which share mHelper, the current OrderInfo and the
 * isDoingPayment and purchaseFinished flags. A successful purchase is saved, tracked and reported
 * through EventDispatcher, and most failures after launch report FAIL. getGoodsInfo() separately
 * reads localized prices into a JSON string, and the host must forward onActivityResult and call
 * onDestroy.
 */
package com.rendanex.sdk.third.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.JsonObject;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.EventDispatcher;
import com.rendanex.sdk.behavior.PurchaseBehavior;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.google.util.IabBroadcastReceiver;
import com.rendanex.sdk.third.google.util.IabHelper;
import com.rendanex.sdk.third.google.util.IabResult;
import com.rendanex.sdk.third.google.util.Inventory;
import com.rendanex.sdk.third.google.util.Purchase;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class GooglePay {

    private static final String TAG = "GooglePay";

    private Activity mActivity;

    /**
     * Billing helper for the pay flow and its listeners. onDestroy sets it to null, which is why
     * the payment callbacks check it before use.
     */
    private IabHelper mHelper;
    /**
     * Null until a setup in createIabHelper succeeds, so onDestroy checks it before unregistering.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * 检查Google支付配置是否初始化完成
     */
    private boolean isIabHelperSetupFinished;
    /**
     * Set once a purchase succeeds, and nothing in this class resets it. From then on,
     * onConsumeFinished no longer launches a new purchase.
     */
    private  boolean purchaseFinished = false;
    /**
     * The purchase result reads data and signature from these static fields, not from the Purchase
     * object. Both must be non-empty or the purchase is reported as FAIL, and both are passed to
     * savePayResult.
     */
    public static String mDataSignature = "";
    public static String mPurchaseData = "";

    /**
     * Skus whose prices getGoodsInfoListener reads, kept from the last non-null argument to
     * getGoodsInfo.
     */
    private List<String> skuList;
    /** 当前正在请求支付的标识 */
    private boolean isDoingPayment = false;

    /**
     * Order of the current payment, replaced on each pay call and read by the later callbacks. Its
     * third order id is filled in on success.
     */
    private OrderInfo mOrderInfo;


    /**
     * Creates the helper at once but does not start its setup; that waits for the first pay call.
     */
    public GooglePay(Activity context) {
        mActivity = context;
        isIabHelperSetupFinished = false;

        mHelper = new IabHelper(mActivity, null);
    }

    public void pay(OrderInfo orderInfo) {
        Logger.debug(TAG, "pay");

        // A call made while the helper is busy is dropped with no result sent to EventDispatcher.
        if (mHelper != null && mHelper.checkInProgress()) {
            return;
        }

        // Order and flag are stored before the setup check, so the inventory query started after
        // setup can find them.
        mOrderInfo = orderInfo;
        isDoingPayment = true;

        // Setup runs only when not yet finished or when checkGPService fails; otherwise the call
        // goes straight to the inventory query.
        if (mHelper != null && isIabHelperSetupFinished && mHelper.checkGPService()) {
            try {
                Logger.debug(TAG, "pay, begin queryInventoryAsync");
                mHelper.queryInventoryAsync(queryInventoryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                e.printStackTrace();
            }
        }else {
            Logger.debug(TAG, "pay, begin createIabHelper");
            createIabHelper();
        }
    }

    /**
     * Maps each sku to its price with the currency text removed, adds a "currency" entry, and
     * sends it as a SUCCESS goods-info event. The result status is not checked. Any exception,
     * such as a sku missing from the inventory or a null skuList, is logged and no event is sent.
     */
    private IabHelper.QueryInventoryFinishedListener getGoodsInfoListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    try{
                        JsonObject obj = new JsonObject();
                        String currencyCode ="";
                        for (String sku : skuList){
                            sku = sku+"";
                            Log.d("AlneLor.", TAG+", sku price: "+ inventory.getSkuDetails(sku).getPrice());
                            // Currency text comes from the first price that still has text after
                            // dots, commas and digits are removed. For example, "$1,234.56"
                            // becomes "$123456" and then "$", so "$0.99" is stored as "0.99".
                            if(currencyCode!=null&&currencyCode.equals("")){
                                currencyCode=inventory.getSkuDetails(sku).getPrice();
                                currencyCode=currencyCode.replace(".","");
                                currencyCode=currencyCode.replace(",","");
                                currencyCode=currencyCode.replaceAll("\\d+","");
                            }
                            // Only the one derived text is removed from each price, so a price in
                            // another form keeps its extra characters.
                            obj.addProperty(sku,inventory.getSkuDetails(sku).getPrice().replace(currencyCode,""));
                        }
                        obj.addProperty("currency",currencyCode);
                        Log.d("AlneLor.", TAG+",  "+obj.toString());
                        EventDispatcher.getInstance().getGoodsInfo(ErrorCode.SUCCESS, obj.toString());
                    }catch (Exception e){
                        Log.e("AlneLor.","onQueryInventoryFinished:"+e.getStackTrace());
                    }

                }
            };

    /**
     * Sets up a fresh IabHelper on each call instead of using mHelper, so it works with or without
     * a prior pay call. Debug logging is off for this helper.
     */
    public void getGoodsInfo(final List<String> skulist) {
        if (null == mActivity) {
            Logger.error(TAG, "Purchase fail, context is null.");
            return;
        }
        // A null list leaves the previous skuList in place, and the listener will iterate that
        // one.
        if(skulist!=null){
            skuList = skulist;
        }

        final IabHelper getInfohelper = new IabHelper(mActivity, null);
        getInfohelper.enableDebugLogging(false, "AlneLorSDK, GooglePay, IABHelper");
        getInfohelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "getGoodsInfo, onIabSetupFinished, result = " + result);
                if (result.isFailure()) {
                    Logger.error(TAG, "Setup failed.");
                    return;
                }

                if (getInfohelper == null) {
                    Logger.error(TAG, "IAB helper is null.");
                    return;
                }

                Logger.info(TAG, "IAB helper setup success.");

                try {
                    getInfohelper.queryInventoryAsync(true,skulist, null, getGoodsInfoListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error querying inventory. Another async operation in progress.");
                    e.printStackTrace();
                }
            }
        });
    }

    IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener
            = new IabBroadcastReceiver.IabBroadcastListener() {
        @Override
        public void receivedBroadcast() {
             // Only logs; no inventory query is made when the broadcast arrives.
             Logger.debug(TAG, "Received broadcast notification. Querying inventory.");
            // 不需要处理
        }
    };

    // 查询库存：有未消费的商品先消费，否则开始购买
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener =  new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.debug(TAG, "onQueryInventoryFinished, result = " + result);

            if (mHelper == null) {
                Logger.error(TAG, "IAB helper is null.");
                return;
            }

            if (result.isFailure()) {
                Logger.error(TAG, "Failed to query inventory: " + result);
                return;
            }

            Logger.debug(TAG, "Query inventory was successful.");
            if (inventory == null || mOrderInfo == null) {
                Logger.error(TAG, "inventory is null.");
                return;
            }

            // An owned, unconsumed copy of the ordered product is consumed first. The consume
            // callback then starts the purchase, so this path returns without starting one.
            Purchase purchase = inventory.getPurchase(mOrderInfo.getProductId());
            if (purchase != null && verifyDeveloperPayload(purchase)) {  // 有未消费，消费
                Logger.debug(TAG, "Exist product that not consume, begin consume.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                }
                return;
            }

            Logger.debug(TAG, "No product need to consume.");
            // Without a pending pay request the query ends here, having only cleared leftovers.
            if(!isDoingPayment) {
                return;
            }
            Logger.info(TAG, "Begin purchase:"+ mOrderInfo.getProductId());
            startPurchase();
        }
    };

    /**
     * A failed consume is only logged. The flow still starts the purchase, unless a purchase has
     * already succeeded in this instance.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.debug(TAG, "onConsumeFinished, result = " + result
                    + ", orderId= " + (null == purchase ? "" : purchase.getOrderId()));

            if (result.isFailure()) {
                Logger.error(TAG,"Product consume failed.");
            }

            if (mHelper == null) {
                Logger.error(TAG, "Error purchasing. IABHelper is null.");
                return;
            }

            Logger.debug(TAG, "Product consume success");

            if(!purchaseFinished){
                startPurchase();
            }
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.debug(TAG, "onIabPurchaseFinished, result = " + result
                    + ", orderId = " + (null == purchase ? "" : purchase.getOrderId()));
            // Cleared before any check, so a failed or cancelled purchase also ends the payment
            // state.
            isDoingPayment = false;

            if (mHelper == null) {
                Logger.error(TAG, "Error purchasing. IAB helper is null.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }

            if (result.isFailure()) {
                Logger.error(TAG, "Error purchasing.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Logger.error(TAG, "Error purchasing. Authenticity verification failed.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }

            if (StringUtil.isEmpty(mPurchaseData) || StringUtil.isEmpty(mDataSignature)) {
                Logger.error(TAG, "Error purchasing. data or signature is null.");
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                return;
            }

            Logger.info(TAG, "Purchase successful.");
            purchaseFinished = true;

            // Consuming makes the product buyable again. The consume is async, and success is
            // reported below without waiting for it. If consumeAsync throws, the method returns
            // with no result reported; if the sku differs from the order, nothing is consumed but
            // success is still reported.
            if(purchase.getSku().equals(mOrderInfo.getProductId())){
                Logger.debug(TAG, "Purchase successful, begin consume.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG, "Error consume. Another async operation in progress.");
                    e.printStackTrace();
                    return;
                }
            }
            // Stores the store's order id on the order before it is saved and tracked.
            mOrderInfo.setThirdOrderId(purchase.getOrderId());
            purchaseFinish();
        }
    };

    /**
     * 创建IABHelper，并检测配置是否OK
     */
    private void createIabHelper(){
        if (null == mActivity) {
            Logger.error(TAG, "Purchase fail, context is null.");
            return;
        }

        // Debug logging follows the manifest setting here, unlike the goods-info helper.
        mHelper.enableDebugLogging(ManifestUtil.ENABLE_DEBUG, "AlneLorSDK, GooglePay, IABHelper");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.debug(TAG, "createIabHelper, onIabSetupFinished, result = " + result);
                if (result.isFailure()) {
                    Logger.error(TAG, "Setup failed.");
                    ToastUtil.showWithMsg("Error checking for billing v3 support.");
                    return;
                }

                if (mHelper == null) {
                    Logger.error(TAG, "IAB helper is null.");
                    return;
                }

                Logger.info(TAG, "IAB helper setup success.");
                // The receiver is registered only after setup succeeds, giving onDestroy something
                // to unregister.
                mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // Marked done before the query, so later pay calls skip setup.
                isIabHelperSetupFinished = true;

                // IABHelper初始化完毕，触发Query操作，之后触发购买
                try {
                    mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Logger.error(TAG,"Error querying inventory. Another async operation in progress.");
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        Logger.debug(TAG, "Verify developer payload");
        return true;
    }

    /**
     * The payload depends on the channel area: HRG_JP sends the cp order id as it is, and any
     * other area sends the JSON from genPayload. An in-progress exception is only printed, so no
     * pay result is sent and isDoingPayment stays true.
     */
    private void startPurchase() {
        try {
            String Channel_area = SDKConfig.getInstance().getChannel_area();
            switch (Channel_area){
                case "HRG_JP":
                    mHelper.launchPurchaseFlow(mActivity,mOrderInfo.getProductId(),10001,mPurchaseFinishedListener, mOrderInfo.getCpOrderId());
                    break;
                default:
                    mHelper.launchPurchaseFlow(mActivity, mOrderInfo.getProductId(), 10001, mPurchaseFinishedListener, genPayload());
                    break;
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the success toast, saves the result with status 4 and the stored purchase data and
     * signature, tracks the order, then sends SUCCESS.
     */
    private void purchaseFinish() {
        ToastUtil.showWithResName("hrg_toast_pay_success");

        int orderStatus = 4;
        PurchaseBehavior.savePayResult(mActivity, mOrderInfo, mPurchaseData, mDataSignature, orderStatus);
        PurchaseBehavior.trackEvent(mOrderInfo);
        EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
    }

    /**
     * The host Activity must forward its results here. Returns true only when the helper handled
     * the request, and false once the helper is gone.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (mHelper == null){
            Logger.error(TAG, "Error purchasing. IAB helper is null.");
            return false;
        }

        boolean result = mHelper.handleActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult, result = " + result);
        return result;
    }

    /**
     * Unregistering errors are caught and printed. The helper is then disposed and nulled, so
     * callbacks still arriving stop at their null checks.
     */
    public void onDestroy() {
        Logger.debug(TAG, "Destroy IABHelper.");
        if (mBroadcastReceiver != null) {
            try {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Builds a payload such as
     * {"server_id":…,"role_id":…,"uid":…,"goods_id":…,"order_status":4,"cp_order_id":…,"server_name":…,"src":3}.
     * If any step throws, the empty string is returned, because payload is assigned only after
     * every put succeeds.
     */
    private String genPayload() {
        String payload = "";
        try {
            JSONObject json = new JSONObject();
            json.put("server_id", mOrderInfo.getServerId());
            json.put("role_id", mOrderInfo.getRoleId());
            json.put("uid", AccountUtil.getInstance().getCurrentUser().getUid());
            json.put("goods_id", mOrderInfo.getProductId());
            json.put("order_status", 4);
            json.put("cp_order_id", mOrderInfo.getCpOrderId());
            json.put("server_name", mOrderInfo.getServerName());
            json.put("src", 3);
            payload = json.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return payload;
    }

    public boolean isDoingPayment() {
        return isDoingPayment;
    }

    /**
     * Lets callers set the flag that decides whether a successful inventory query launches a
     * purchase.
     */
    public void setDoingPayment(boolean doingPayment) {
        isDoingPayment = doingPayment;
    }
}
