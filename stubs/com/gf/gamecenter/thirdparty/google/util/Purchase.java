/*
 * Stand-in for the Google Play in-app billing helper (IabHelper sample code): a purchase, read
 * from the purchase data JSON the store returns, with the store's signature of that data.
 */
package com.gf.gamecenter.thirdparty.google.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
