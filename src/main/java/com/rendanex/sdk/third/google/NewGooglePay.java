/*
 * Wraps the Google Play Billing client as a process-wide singleton for one-time in-app products.
 * init builds the client and connects, and the connection listener marks the service ready, then
 * reports and consumes any purchases already owned. pay stores the order, settles any owned
 * purchases first, then queries the product and launches the billing flow. The purchase listener
 * and handlePurchase report each completed purchase to the game server with an MD5 signature and
 * consume it only after the server replies. The shared purchaseFinished flag decides whether a
 * purchase held up by a leftover one is relaunched through payforlost, and getGoodsInfo turns
 * store prices into a JSON price list.
 */
package com.rendanex.sdk.third.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.EventDispatcher;
import com.rendanex.sdk.behavior.PurchaseBehavior;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGooglePay {

    /**
     * Single shared instance: all order and connection state below lives on it, so each new pay
     * call overwrites the order state of the one before.
     */
    private static NewGooglePay _instance;
    private BillingClient billingClient;
    Context mcontext;
    /**
     * Set true by a successful setup callback and false on disconnect; pay and getGoodsInfo check
     * it before using the client.
     */
    public boolean mIsServiceConnected = false;
    /**
     * Last list passed to getGoodsInfo, kept so that a later call with null reuses it.
     */
    private List<String> skuList;
    private Activity mActivity;

    /**
     * Order, product code and activity from the latest pay or payforlost call. They are reused by
     * payforlost when an owned purchase had to be settled first.
     */
    private OrderInfo mOrderInfo;
    private String paycode;

    private static final String TAG = "GooglePay";

    /**
     * False while a pay call is still waiting on its own purchase, and set true when a purchase
     * arrives through the purchase listener or the startup query. If handlePurchase finishes while
     * this is still false, the requested product is launched again via payforlost.
     */
    private boolean purchaseFinished = true;
    public boolean hasInit = false;

    /**
     * Parsed from the purchase account id in handlePurchase and overwritten on each call, so they
     * hold only the most recent purchase.
     */
    String server_id;
    String role_id;
    String uid;

    public static NewGooglePay getInstance() {
        if (_instance == null) {
            synchronized (NewGooglePay.class) {
                _instance = new NewGooglePay();
            }
        }
        return _instance;
    }

    /**
     * Must run before any other method, since they all use billingClient. The purchase listener
     * passed in is a field initializer, so it already exists when the builder reads it.
     */
    public void init(Context cxt) {
        Log.i(TAG, "init");
        billingClient = BillingClient.newBuilder(cxt)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection result arrives later, in mBillingClientStateListener.
        setmIsServiceConnect();
        mcontext = cxt;
        hasInit = true;
    }

    /**
     * Always reuses the single state listener, so every reconnect ends in the same setup handling
     * and leftover-purchase query.
     */
    public void setmIsServiceConnect() {
        billingClient.startConnection(mBillingClientStateListener);
    }

    public void pay(String code, OrderInfo orderInfo, Activity act) {
        mOrderInfo = orderInfo;
        paycode = code;
        mActivity = act;
        purchaseFinished = false;
        // The click event is sent before the connection check, so it is counted even when the
        // payment is turned away below.
        HRGGameSDK.getInstance().trackEvent(AppsFlyerSDK.AF_EVENT_PURCHASE_CLICK);
        if (mIsServiceConnected) {

            // Owned, unconsumed purchases are settled first. If any exist, no new flow starts
            // here; instead the requested product is launched from handlePurchase via payforlost
            // once the old purchase is reported, because purchaseFinished is still false.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    if (purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            Log.i(TAG, String.valueOf(purchase));
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        }
                    } else {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(paycode);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                                if (billingResult.getResponseCode() == 0) {
                                    if (skuDetailsList.size() > 0) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            String price = skuDetails.getPrice();
                                            // The account id carries server id, role id and uid
                                            // joined by "|", for example "s1|r9|u42".
                                            // handlePurchase splits it back in this order, so the
                                            // two formats must stay in step.
                                            String developerPayload = orderInfo.getServerId() + "|" + orderInfo.getRoleId() + "|" + SDKConfig.getInstance().getUid();

                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .setObfuscatedAccountId(developerPayload)
                                                    .setObfuscatedProfileId(orderInfo.getCpOrderId())
                                                    .build();
                                            BillingResult resp = billingClient.launchBillingFlow(act, billingFlowParams);
                                            int response = resp.getResponseCode();
                                            // A nonzero code here means the flow could not start.
                                            // The outcome of a flow that did start arrives through
                                            // purchasesUpdatedListener instead.
                                            if (response != 0) {
                                                showAndSetErrorState(response);
                                            }
                                        }
                                    } else {
                                        // An OK response with an empty list means the store does
                                        // not know the product code, which is reported as code 9.
                                        showAndSetErrorState(BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND);
                                    }
                                } else {
                                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                                    showAndSetErrorState(billingResult.getResponseCode());
                                }
                            }
                        });
                    }

                }

            });
        } else {
            // No flow is tried while disconnected: a reconnect starts and the user sees failure
            // code -1, so the caller must pay again once connected.
            setmIsServiceConnect();
            showAndSetErrorState(-1);
        }
    }

    /**
     * Runs the same product query and launch as the inner branch of pay, but without the
     * owned-purchase check, the connection check or the click event. It is the relaunch path used
     * after a leftover purchase has been reported.
     */
    public void payforlost(String code, OrderInfo orderInfo, Activity act) {
        mOrderInfo = orderInfo;
        paycode = code;
        mActivity = act;
        purchaseFinished = false;
        List<String> skuList = new ArrayList<>();
        skuList.add(paycode);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.i(TAG, "Sku=" + sku + ",price=" + price);
                            String developerPayload = orderInfo.getServerId() + "|" + orderInfo.getRoleId() + "|" + SDKConfig.getInstance().getUid();

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedAccountId(developerPayload)
                                    .setObfuscatedProfileId(orderInfo.getCpOrderId())
                                    .build();
                            BillingResult resp = billingClient.launchBillingFlow(act, billingFlowParams);
                            int response = resp.getResponseCode();
                            if (response == 0) {
                                Log.i(TAG, "成功启动google支付");
                            } else {
                                showAndSetErrorState(response);
                            }
                        }
                    } else {
                        showAndSetErrorState(BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND);
                    }
                } else {
                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                    showAndSetErrorState(billingResult.getResponseCode());
                }
            }
        });
    }


    // 购买结果回调
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A null list with OK, and every nonzero code such as 1 for a user cancel, go to the
            // error path, which shows that code.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                // Purchase succeeded
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        ToastUtil.showWithResName("hrg_toast_pay_success");
                        // Skipped when no order has been stored by pay or payforlost yet.
                        if (mOrderInfo != null) {
                            mOrderInfo.setThirdOrderId(purchase.getOrderId());
                            PurchaseBehavior.trackEvent(mOrderInfo);
                        }
                        // Set before handlePurchase so that its completion does not relaunch the
                        // product that was just bought.
                        purchaseFinished = true;
                        handlePurchase(purchase);
                    }
                }
            } else {
                showAndSetErrorState(billingResult.getResponseCode());
            }
        }
    };

    public void handlePurchase(final Purchase purchase) {
        // handle purchase token logic.
        Log.i(TAG, "handlePurchase");
        try {
            // Expects the "server|role|uid" form built in pay. A missing id, or fewer than three
            // parts, throws, and all three values fall back to "unknown" below.
            String[] str = purchase.getAccountIdentifiers().getObfuscatedAccountId().split("\\|");
            server_id = str[0];
            role_id = str[1];
            uid = str[2];
        } catch (Exception e) {
            e.printStackTrace();
            server_id = "unknown";
            role_id = "unknown";
            uid = "unknown";

        }
        String game_id = ManifestUtil.GAME_ID;
        // Only the first product of the purchase is reported.
        String goods_id = purchase.getSkus().get(0);
        String purchase_token = purchase.getPurchaseToken();
        String cp_order_id = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String src = "3";
        String app_id = ManifestUtil.APP_ID;
        String order_status = "4";
        String app_secret = ManifestUtil.SECRET_KEY;
        // The sign is the MD5 of eleven values joined by "|" in this fixed order, ending with the
        // app secret. The secret itself is not among the parameters sent below, and changing the
        // order or any value changes the sign.
        String sign = MD5Util.encode(String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", game_id, server_id, role_id, uid, goods_id, order_status, purchase_token, cp_order_id, src, app_id, app_secret));

        Map<String, String> param = new HashMap<String, String>();
        param.put("game_id", game_id);
        param.put("server_id", server_id);
        param.put("role_id", role_id);
        param.put("uid", uid);
        param.put("goods_id", goods_id);
        param.put("order_status", order_status);
        param.put("purchase_token", purchase_token);
        param.put("cp_order_id", cp_order_id);
        param.put("src", src);
        param.put("app_id", app_id);
        param.put("sign", sign);

        // 上报订单结果
        SDKHttpHelper.reportGoooglePayResult(param, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "" + JsonHelper.getCode(response));

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        Log.i(TAG, String.valueOf(billingResult.getResponseCode()) + purchaseToken);
                        // 处理消耗结果
                        if (billingResult.getResponseCode() == 0) {
                            Log.i(TAG, String.valueOf(purchaseFinished));
                            EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
                            // True only when this purchase was a leftover settled during pay, so
                            // the product the user asked for is launched now.
                            if (!purchaseFinished) {
                                payforlost(paycode, mOrderInfo, mActivity);
                            }
                        }
                    }
                };
                // 消耗购买记录
                billingClient.consumeAsync(consumeParams, listener);
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, "error" + msg);
                // After a failed report the purchase stays unconsumed, yet a pending pay request
                // still goes on to launch its product.
                if (!purchaseFinished) {
                    payforlost(paycode, mOrderInfo, mActivity);
                }
            }
        });
    }

    private void purchaseFinish() {
        ToastUtil.showWithResName("hrg_toast_pay_success");
        EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
    }

    //客户端连接服务
    BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            // 连接结果的回调
            Log.i(TAG, "onBillingSetupFinished");
            // Any other setup code leaves the flag false with no retry here; only a disconnect
            // triggers reconnection.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mIsServiceConnected = true;
                //bp查询用户购买
                queryAndConsumePurchase();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.i(TAG, "onBillingServiceDisconnected");
            // 客户端断开链接
            mIsServiceConnected = false;
            // Reconnects immediately on every disconnect, with no delay or retry limit.
            setmIsServiceConnect();

        }
    };

    /**
     * Runs after each successful connection. It sets purchaseFinished true so that settling these
     * purchases never launches a new flow.
     */
    public void queryAndConsumePurchase() {
        // 查询用户购买记录
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        Log.i(TAG, String.valueOf(purchase));
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            purchaseFinished = true;
                            handlePurchase(purchase);

                        }
                    }
                }

            }

        });
    }



    /**
     * A null argument keeps the previously stored list.
     */
    public void getGoodsInfo(List<String> goodsInfos) {
        if (goodsInfos != null) {
            skuList = goodsInfos;
        }
        Log.i(TAG, String.valueOf(skuList));
        if (mIsServiceConnected) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    if (billingResult == null || skuDetailsList == null) {
                        return;
                    }

                    Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                    // Failures and empty results send nothing back, so the caller gets no goods
                    // callback in those cases.
                    if (billingResult.getResponseCode() == 0 && skuDetailsList.size() > 0) {
                        JsonObject goodsInfo = new JsonObject();
                        String currency = "";

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.i(TAG, "Sku=" + sku + ",price=" + price);

                            // The currency comes from the first price that yields one, by removing
                            // dots, commas and digits: "$1,299.00" becomes "$1,29900", then
                            // "$129900", then "$". Each price then has that text removed, giving
                            // "1,299.00".
                            if (currency != null && currency.equals("")) {
                                currency = price.replace(".", "").replace(",", "").replaceAll("\\d+", "");
                            }

                            String currentPrice = skuDetails.getPrice().replace(currency, "");
                            goodsInfo.addProperty(sku, currentPrice);
                        }
                        // The object holds one entry per product code plus a "currency" key, for
                        // example {"gem_1":"1,299.00","currency":"$"}.
                        goodsInfo.addProperty("currency", currency);
                        Log.d("AlneLor.", "GooglePay,  " + goodsInfo.toString());
                        EventDispatcher.getInstance().getGoodsInfo(ErrorCode.SUCCESS, goodsInfo.toString());
                    }
                }
            });
        } else {
            // 客户端未连接，重新连接
            setmIsServiceConnect();

        }

    }


    public static final int BILLING_RESPONSE_RESULT_SKU_ = 10;
    //bp sku不存在
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_FOUND = 9;
    //bp 商品未拥有
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    //bp 商品已拥有
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    //bp 错误
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    //bp 开发者错误
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    //bp 商品不可用
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    //bp 计费不可用
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    //bp 服务不可用
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    //bp 用户取消
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    //bp 正常
    public static final int BILLING_RESPONSE_RESULT_OK = 0;


    /**
     * Logs the code, shows the localized failure text with the code appended, and sends an
     * analytics event named after the code, so 7 gives "purchase_fail_7". Nothing is sent to the
     * game's pay-result dispatcher.
     */
    private void showAndSetErrorState(int i) {
        Log.i(TAG, "LaunchBillingFlow Fail,code=" + i);
        ToastUtil.showWithMsg(ResUtil.getString(mcontext, "hrg_toast_pay_fail") + ": " + i);
        HRGGameSDK.getInstance().trackEvent(AppsFlyerSDK.AF_EVENT_PURCHASE_FAIL + i);
    }

}
