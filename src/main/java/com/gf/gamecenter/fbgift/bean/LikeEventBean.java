/*
 * Holds the parsed like response; getList returns its data array, null if absent.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * game/like 的响应（gson）：data 为活动列表
 */
public class LikeEventBean {

	private LikeRespDataBean[] data;

	public LikeRespDataBean[] getList() {
		return data;
	}
}
