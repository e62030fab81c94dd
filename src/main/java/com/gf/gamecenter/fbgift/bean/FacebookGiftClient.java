/*
 * Sends the gift events' HTTP calls: each public method POSTs the caller's entity to one fixed
 * endpoint and passes the response to the caller's handler. All methods share one AsyncHttpClient,
 * which the first post creates and every later post reuses.
 */
package com.gf.gamecenter.fbgift.bean;

import android.content.Context;

import com.gf.gamecenter.http.BaseHttpHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * Facebook活动相关的HTTP请求：把表单实体POST到活动接口
 */
public class FacebookGiftClient {

	/**
	 * Each endpoint appends its path straight to BaseHttpHelper.URL, so that base must end with a
	 * slash.
	 */
	private static final String FACEBOOK_GIFT_LIKE = BaseHttpHelper.URL + "game/like";
	private static final String FACEBOOK_GIFT_SHARE = BaseHttpHelper.URL + "game/share";
	private static final String FACEBOOK_GIFT_INVITE = BaseHttpHelper.URL + "game/invite";
	private static final String FACEBOOK_ACTIVITY_REPORT = BaseHttpHelper.URL + "game/activityReport";
	private static final String FACEBOOK_INVITE_REPORT = BaseHttpHelper.URL + "game/inviteLogReport";
	private static final String FACEBOOK_INVITE_QUERY = BaseHttpHelper.URL + "game/inviteLogQuery";

	/**
	 * Null until the first post creates it; every later call goes through this same instance.
	 */
	private static AsyncHttpClient client;

	/**
	 * All six endpoint methods funnel through here, so the lazy client creation happens in one
	 * place.
	 */
	private static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface handler) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// 表单实体自带 Content-Type（application/x-www-form-urlencoded）
		client.post(context, url, entity, null, handler);
	}

	public static void inviteFacebookFriend(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		post(context, FACEBOOK_GIFT_INVITE, entity, handler);
	}

	public static void likeFacebookApp(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		post(context, FACEBOOK_GIFT_LIKE, entity, handler);
	}

	public static void shareFacebookPage(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		post(context, FACEBOOK_GIFT_SHARE, entity, handler);
	}

	/**
	 * 领取奖励
	 */
	public static void facebookGiftReward(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		// Claiming a reward posts to the activityReport endpoint, not to an event's own path.
		post(context, FACEBOOK_ACTIVITY_REPORT, entity, handler);
	}

	/**
	 * 上报邀请的好友
	 */
	public static void facebookGiftSubmit(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		post(context, FACEBOOK_INVITE_REPORT, entity, handler);
	}

	/**
	 * 查询已邀请人数
	 */
	public static void facebookInviteQuery(Context context, HttpEntity entity, ResponseHandlerInterface handler) {
		post(context, FACEBOOK_INVITE_QUERY, entity, handler);
	}
}
