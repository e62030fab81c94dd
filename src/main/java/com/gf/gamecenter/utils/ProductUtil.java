package com.gf.gamecenter.utils;

import com.gf.gamecenter.bean.GFProduct;

import java.util.Map;

/**
 * Cache of the game's product list, keyed by product id.
 */
public class ProductUtil {

	private static final String TAG = "ProductUtil";
	private static ProductUtil mInstance;
	private Map<String, GFProduct> mProductMap;

	private ProductUtil() {
	}

	public static synchronized ProductUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ProductUtil();
		}
		return mInstance;
	}

	public void setProductMap(Map<String, GFProduct> productMap) {
		mProductMap = productMap;
	}

	/**
	 * Whether a product list is cached.
	 */
	public boolean isExist() {
		return mProductMap != null && !mProductMap.isEmpty();
	}

	/**
	 * The cached product of that id, or null.
	 */
	public GFProduct getProduct(String productId) {
		if (mProductMap == null) {
			return null;
		}
		return mProductMap.get(productId);
	}

	/**
	 * Logs the cached products.
	 */
	public void description() {
		if (mProductMap == null) {
			Logger.debug(TAG, "Product list is null.");
			return;
		}
		for (GFProduct product : mProductMap.values()) {
			Logger.debug(TAG, product.toString());
		}
	}
}
