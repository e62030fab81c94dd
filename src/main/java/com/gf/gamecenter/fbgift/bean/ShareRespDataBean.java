/*
 * A parsed share event, read-only: any string missing from the response is null, and a missing id
 * or status is 0.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * 分享活动：状态（1 进行中，2 已领取）、分享链接、图片、标题、描述和说明
 */
public class ShareRespDataBean {

	private int id;
	private int status;
	private String shareUrl;
	private String picUrl;
	private String langTitle;
	private String langDesc;
	private String langIntro;

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLangTitle() {
		return langTitle;
	}

	public String getLangDesc() {
		return langDesc;
	}

	public String getLangIntro() {
		return langIntro;
	}
}
