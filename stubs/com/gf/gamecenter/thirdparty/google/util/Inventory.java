/*
 * Stand-in for the Google Play in-app billing helper (IabHelper sample code): what a query
 * found, the store's details of the asked products (the stand-in store lists none) and the
 * user's owned (not yet consumed) purchases.
 */
package com.gf.gamecenter.thirdparty.google.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The store's details of that product: null, as the stand-in store lists no products. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    /** The owned, not consumed purchase of that product, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
