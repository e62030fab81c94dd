/*
 * Holds the parsed invite response; getList returns its data array, null if absent.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * game/invite 的响应（gson）：data 为活动列表
 */
public class InviteEventBean {

	private InviteRespDataBean[] data;

	public InviteRespDataBean[] getList() {
		return data;
	}
}
