/*
 * Keeps one shared GiftInfo for the process. getInstance creates the singleton lazily under the
 * class lock and then returns that same object on every call. getInfo always returns the same
 * GiftInfo, so a value one caller sets is what every later reader gets.
 */
package com.gf.gamecenter.fbgift.bean;

/**
 * 保存Facebook活动数据（邀请、Like、分享），供各活动页面读取
 */
public class GiftUtils {

	private static GiftUtils instance;

	private GiftInfo info = new GiftInfo();

	private GiftUtils() {
	}

	public static synchronized GiftUtils getInstance() {
		if (instance == null) {
			instance = new GiftUtils();
		}
		return instance;
	}

	public GiftInfo getInfo() {
		return info;
	}

	public static class GiftInfo {
		/**
		 * Each event stays null until its setter runs.
		 */
		private InviteRespDataBean inviteEvent;
		private LikeRespDataBean likeEvent;
		private ShareRespDataBean shareEvent;

		public InviteRespDataBean getInviteEvent() {
			return inviteEvent;
		}

		public void setInviteEvent(InviteRespDataBean inviteEvent) {
			this.inviteEvent = inviteEvent;
		}

		public LikeRespDataBean getLikeEvent() {
			return likeEvent;
		}

		public void setLikeEvent(LikeRespDataBean likeEvent) {
			this.likeEvent = likeEvent;
		}

		public ShareRespDataBean getShareEvent() {
			return shareEvent;
		}

		public void setShareEvent(ShareRespDataBean shareEvent) {
			this.shareEvent = shareEvent;
		}
	}
}
