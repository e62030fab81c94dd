/*
 * A parsed like event, read-only; any string missing from the response is null.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * Like活动：粉丝页链接、Like图片和说明
 */
public class LikeRespDataBean {

	private String pageUrl;
	private String likePicUrl;
	private String langIntro;

	public String getPageUrl() {
		return pageUrl;
	}

	public String getLikePicUrl() {
		return likePicUrl;
	}

	public String getLangIntro() {
		return langIntro;
	}
}
