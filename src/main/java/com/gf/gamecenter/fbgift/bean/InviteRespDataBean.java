/*
 * One parsed invite event, with its reward tiers in list; only invitedNum has a setter, so the
 * invited count can change in place while the rest stays as parsed.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * 邀请活动：状态（0 已结束，1 进行中）、最多邀请人数、说明和各档奖励
 */
public class InviteRespDataBean {

	private int id;
	private int status;
	private int maxInviteNum;
	private int invitedNum;
	private String langIntro;
	private InviteEventItemBean[] list;

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public int getMaxInviteNum() {
		return maxInviteNum;
	}

	public int getInvitedNum() {
		return invitedNum;
	}

	public void setInvitedNum(int invitedNum) {
		this.invitedNum = invitedNum;
	}

	public String getLangIntro() {
		return langIntro;
	}

	public InviteEventItemBean[] getList() {
		return list;
	}
}
