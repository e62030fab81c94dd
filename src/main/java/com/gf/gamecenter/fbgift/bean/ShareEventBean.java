/*
 * Holds the parsed share response; getList returns its data array, null if absent.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * game/share 的响应（gson）：data 为活动列表
 */
public class ShareEventBean {

	private ShareRespDataBean[] data;

	public ShareRespDataBean[] getList() {
		return data;
	}
}
