/*
 * Plain holder for one product's regional price: a display string, the amount as a nullable Long
 * in the field named micros, and a currency code, each set and read independently.
 */
package com.gf.gamecenter.bean;

public class RegionProduct {

	private String price;
	private Long priceAmountMicros;
	private String priceCurrencyCode;

	public void setPrice(String price) {

		this.price = price;
	}

	public String getPrice() {

		return price;
	}

	public void setPriceAmountMicros(Long priceAmountMicros) {

		this.priceAmountMicros = priceAmountMicros;
	}

	public Long getPriceAmountMicros() {

		return priceAmountMicros;
	}

	public void setPriceCurrencyCode(String priceCurrencyCode) {

		this.priceCurrencyCode = priceCurrencyCode;
	}

	public String getPriceCurrencyCode() {

		return priceCurrencyCode;
	}
}
