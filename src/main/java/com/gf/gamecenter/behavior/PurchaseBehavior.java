/*
 * Handles the purchase side of the backend: paging the user's orders, checking an order's pay
 * state, building a signed H5 payment URL, reporting purchase results, loading the product
 * catalogue, and forwarding purchases to the AppsFlyerSDK and FacebookEvent trackers. Each request
 * carries a "sign" field computed by MD5Util over the sent values joined by "|", with the secret
 * key last. getProductList stores the parsed catalogue in ProductUtil, and thirdTrack reads it
 * from there. When no catalogue is loaded yet, trackEvent fetches it first and tracks only after a
 * successful load.
 */
package com.gf.gamecenter.behavior;

import com.gf.gamecenter.bean.GFProduct;
import com.gf.gamecenter.bean.OrderInfo;
import com.gf.gamecenter.bean.OrderRecordBean;
import com.gf.gamecenter.callback.DataCallback;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.http.SDKHttpHelper;
import com.gf.gamecenter.thirdparty.AppsFlyerSDK;
import com.gf.gamecenter.thirdparty.facebook.FacebookEvent;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Game purchase class.
 */
public class PurchaseBehavior {

    private static final String TAG = "PurchaseBehavior";

    /**
     * dataCallback is used without a null check. It receives a parsed OrderRecordBean only for
     * ErrorCode.SUCCESS, and null for any other code or a transport failure.
     */
    public static void getOrderList(int pageNum, int pageSize, final DataCallback dataCallback) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("uid", uid);
        parameter.put("page_num", pageNum);     // Page num
        parameter.put("page_size", pageSize);  // Page size
        parameter.put("app_id", appId);

        // %d writes the page values in decimal; for example, page 2 of size 20 digests as
        // uid|2|20|appId|key.
        String sign = MD5Util.encode(String.format("%s|%d|%d|%s|%s", uid, pageNum, pageSize, appId, secretKey));
        parameter.put("sign", sign);

        SDKHttpHelper.getOrderList(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                if (code == ErrorCode.SUCCESS) { // Successful
                    OrderRecordBean orderRecordBean = JsonHelper.getOrderRecordBean(response);
                    dataCallback.onResult(code, orderRecordBean);
                } else {
                    dataCallback.onResult(code, null);
                }
            }

            @Override
            public void onFailure(String error) {
                dataCallback.onResult(ErrorCode.FAIL, null);
            }
        });
    }

    /**
     * The raw response is passed on with its code, so the caller parses the order state itself; on
     * transport failure the response argument is null, not an empty string.
     */
    public static void getPayState(String serverId, String roleId, String orderId, final EventCallback callback) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);  // Game id
        parameter.put("server_id", serverId);  // Server id
        parameter.put("role_id", roleId);  // Role id
        parameter.put("uid", uid);  // Gamecenter uid
        parameter.put("cp_order_id", orderId);  // CP order id.
        parameter.put("app_id", appId);

        String sign = MD5Util.encode(String.format("%s|%s|%s|%s|%s|%s|%s", gameId, serverId, roleId, uid, orderId, appId, secretKey));
        parameter.put("sign", sign);

        SDKHttpHelper.getPayStateVail(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                callback.onGetPayStateVail(code, response);
            }

            @Override
            public void onFailure(String error) {
                callback.onGetPayStateVail(ErrorCode.FAIL, null);
            }
        });
    }

    /**
     * Builds the URL synchronously; no request is made here. The query string appends key=value&
     * for each map entry, so the parameter order follows HashMap iteration rather than insertion,
     * and the URL always ends with "&".
     */
    public static String generateH5PayURL(int channel, final OrderInfo orderInfo) {
        int src = 3;
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        // The language type enters both the "lang_id" field and the digest, as a %d slot.
        int lang = DeviceUtil.getLanguageType();
        String serverName = orderInfo.getServerName();
        String cpOrderId = orderInfo.getCpOrderId();
        String serverId = orderInfo.getServerId();

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("server_id", serverId);
        parameter.put("server_name", serverName);
        parameter.put("paychannel", channel);
        parameter.put("src", src);
        parameter.put("uid", uid);
        parameter.put("lang_id", lang); // Language type
        parameter.put("cp_order_id", cpOrderId);
        parameter.put("app_id", appId);

        // The digest fixes its own field order, independent of the map: game id, server id, server
        // name, channel, src, uid, lang, cp order id, app id, key.
        String sign = MD5Util.encode(String.format("%s|%s|%s|%d|%d|%s|%d|%s|%s|%s", gameId, serverId, serverName, channel, src, uid, lang, cpOrderId, appId, secretKey));
        parameter.put("sign", sign);

        String url = "https://pay.example/sdk?";
        Iterator iterator = parameter.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            url += entry.getKey() + "=" + entry.getValue() + "&";
        }

        return url;
    }

    /**
     * Fire-and-forget. The server's answer is only checked for logging, and only a non-success
     * code is logged together with the server message from JsonHelper.getMsg.
     */
    public static void reportPayResult(final OrderInfo orderInfo, String purchaseData, String dataSignature, int productStatus) {
        Logger.debug(TAG, "report order result");

        String gameId = ManifestUtil.GAME_ID;  // The game id of manifest file.
        String appId = ManifestUtil.APP_ID;  // The app id of manifest file.
        String secretKey = ManifestUtil.SECRET_KEY;    // The secret key of manifest file.
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        int src = 3;
        String serverId = orderInfo.getServerId();  // The server id of order info.
        String roleId = orderInfo.getRoleId();    // The role id of order info.
        String productId = orderInfo.getProductId();
        String orderId = orderInfo.getCpOrderId();  // The cp order id of order info.

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("server_id", serverId);
        parameter.put("role_id", roleId);
        parameter.put("uid", uid);
        parameter.put("goods_id", productId);
        parameter.put("order_status", productStatus);  // The status of order
        parameter.put("purchase_data", purchaseData); // The purchase data.
        parameter.put("data_signature", dataSignature); // The data signature.
        parameter.put("cp_order_id", orderId);
        parameter.put("server_name", orderInfo.getServerName());
        parameter.put("src", src);
        parameter.put("app_id", appId);

        // server_name is sent but is not part of the digest, while productStatus and src fill its
        // two %d slots.
        String sign = MD5Util.encode(String.format("%s|%s|%s|%s|%s|%d|%s|%s|%s|%d|%s|%s",
                gameId, serverId, roleId, uid, productId, productStatus, purchaseData, dataSignature, orderId, src, appId, secretKey));
        parameter.put("sign", sign);
        SDKHttpHelper.reportPayResult(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                if (code != ErrorCode.SUCCESS) {
                    Logger.error(TAG, "Report result. Code = " + code + ", msg = " + JsonHelper.getMsg(response));
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Report exception. Error = " + error);
            }
        });
    }


    /**
     * On success the data array is parsed with Gson into GFProduct objects keyed by product id,
     * and the result replaces the map held by ProductUtil. Entries with the same product id
     * overwrite earlier ones, so the last one wins.
     */
    public static void getProductList(int payChannelId, final EventCallback callback) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("app_id", appId);
        parameter.put("pay_channel_id", payChannelId);

        String sign = String.format("%s|%d|%s|%s", gameId, payChannelId, appId, secretKey);
        sign = MD5Util.encode(sign);
        parameter.put("sign", sign);

        SDKHttpHelper.getProductList(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                if (code == ErrorCode.SUCCESS) {
                    Logger.debug(TAG, "Get product list successful.");

                    // Put product list into Map
                    JsonParser jp = new JsonParser();
                    // The data must be a JSON array; Gson's getAsJsonArray throws
                    // IllegalStateException for any other element type.
                    JsonElement je = jp.parse(JsonHelper.getData(response));
                    JsonArray jsonArr = je.getAsJsonArray();
                    Gson gson = new Gson();
                    Map<String, GFProduct> productMap = new HashMap<>();
                    for (JsonElement e : jsonArr) {
                        GFProduct product = gson.fromJson(e, GFProduct.class);
                        productMap.put(product.getProductId(), product);
                    }
                    ProductUtil.getInstance().setProductMap(productMap);
                    ProductUtil.getInstance().description();

                    // The callback only ever receives ErrorCode.SUCCESS or ErrorCode.FAIL, never
                    // the server's own code, so callers cannot tell rejection reasons apart.
                    if (callback != null) {
                        callback.onGetProductListResult(ErrorCode.SUCCESS);
                    }
                } else {
                    Logger.error(TAG, "Get product list failed.");
                    if (callback != null) {
                        callback.onGetProductListResult(ErrorCode.FAIL);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Get product list failed.");
                if (callback != null) {
                    callback.onGetProductListResult(ErrorCode.FAIL);
                }
            }
        });
    }


    /**
     * If ProductUtil reports no catalogue, this requests it with pay channel id 8 and calls
     * thirdTrack from that callback. Tracking then happens later, on the thread that delivers the
     * HTTP callback, and is dropped when the load fails.
     */
    public static void trackEvent(final OrderInfo info) {
        if (info == null) {
            Logger.error(TAG, "Track fail, order info is null.");
            return;
        }

        if (ProductUtil.getInstance().isExist()) {
            thirdTrack(info);
        } else {
            Logger.debug(TAG, "Product list not exist, begin request.");
            getProductList(8, new EventCallback() {
                @Override
                public void onGetProductListResult(ErrorCode result) {
                    if (result == ErrorCode.SUCCESS) {
                        thirdTrack(info);
                    }
                }
            });
        }
    }

    /**
     * Name, currency and price come from the cached GFProduct, not from the order, so the order's
     * product id must be in the loaded catalogue; a missing product stops here before either
     * tracker is called.
     */
    private static void thirdTrack(OrderInfo info) {
        if (info == null) {
            Logger.error(TAG, "Third track fail, order info is null.");
            return;
        }

        String productId = info.getProductId();
        GFProduct product = ProductUtil.getInstance().getProduct(productId);
        if (product == null) {
            Logger.error(TAG, "Third track deliver failed, product is null.");
            return;
        }
        String thirdOrderId = info.getThirdOrderId();
        String productName = product.getProductName();
        String currency = product.getCurrency();
        float price = product.getProductPrice();

        // Both trackers get the same price and currency, but only AppsFlyerSDK receives the
        // third-party order id and product name.
        AppsFlyerSDK.trackPurchase(thirdOrderId, productName, currency, price);
        FacebookEvent.logPurchase(price, currency);

        Logger.info(TAG, "Track successful.");
    }
}
