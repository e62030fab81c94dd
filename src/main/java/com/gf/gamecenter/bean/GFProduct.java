/*
 * Gson fills the fields from the JSON keys named in @SerializedName. There are no setters, so the
 * values only come from parsing.
 */
package com.gf.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A product of the game's product list (game/goodsList), read by gson.
 */
public class GFProduct {

	@SerializedName("product_id")
	private String productId;
	@SerializedName("product_name")
	private String productName;
	/**
	 * Read as a float; a missing key leaves it at 0.
	 */
	@SerializedName("product_price")
	private float productPrice;
	@SerializedName("currency")
	private String currency;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public String getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		// Concatenates all four fields; a null field prints as "null".
		return "GFProduct{productId=" + productId + ", productName=" + productName
				+ ", productPrice=" + productPrice + ", currency=" + currency + "}";
	}
}
