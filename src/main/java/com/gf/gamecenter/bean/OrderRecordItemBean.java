/*
 * Read-only record for one purchase, filled by Gson from keys such as create_date and goods_price;
 * it has no setters or constructor, so its fields keep default values until deserialized.
 */
package com.gf.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

public class OrderRecordItemBean {
	
	@SerializedName("create_date")
	private String  createDate;
	@SerializedName("goods_id")
	private String  goodsId;
	@SerializedName("goods_price")
	private float   goodsPrice;
	@SerializedName("server_name")
	private String  serverName;
	
	public String getCreateDate() {
		return createDate;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public float getGoodsPrice() {
		return goodsPrice;
	}
	public String getServerName() {
		return serverName;
	}
	
}
