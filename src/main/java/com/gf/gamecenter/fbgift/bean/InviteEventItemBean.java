/*
 * A parsed reward tier of the invite event; every field is read-only except sendRewardStatus,
 * which a caller can change after parsing.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * 邀请活动的一档奖励：所需邀请人数、标题和描述（URL编码）、领取状态（0 未领取，1 已领取）
 */
public class InviteEventItemBean {

	private int id;
	private int inviteNum;
	private String langTitle;
	private String langDesc;
	private int sendRewardStatus;

	public int getId() {
		return id;
	}

	public int getInviteNum() {
		return inviteNum;
	}

	public String getLangTitle() {
		return langTitle;
	}

	public String getLangDesc() {
		return langDesc;
	}

	public int getSendRewardStatus() {
		return sendRewardStatus;
	}

	public void setSendRewardStatus(int sendRewardStatus) {
		this.sendRewardStatus = sendRewardStatus;
	}
}
