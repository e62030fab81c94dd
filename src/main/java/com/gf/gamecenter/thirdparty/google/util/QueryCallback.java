/*
 * Query callback for an inventory of products keyed by string; success and failure hooks default
 * to doing nothing, so subclasses override only what they need.
 */
package com.gf.gamecenter.thirdparty.google.util;

import com.gf.gamecenter.bean.RegionProduct;

import java.util.Map;

/**
 * 查询回调
 */
public abstract class QueryCallback {
	public void OnSuccess(Map<String, RegionProduct> inventory) {
	};
	public void OnFailure(String error){
	};
}
