/*
 * Each method fills a result bean, serializes it with the shared Gson and calls onFinished once
 * with the event code. The callback runs on the caller's thread.
 */
package com.alnelor.channelsdk.utility;

import com.alnelor.channelsdk.bean.InitResultBean;
import com.alnelor.channelsdk.bean.LoginResultBean;
import com.alnelor.channelsdk.bean.LogoutResultBean;
import com.alnelor.channelsdk.callback.IResponseCallback;
import com.google.gson.Gson;

/**
 * Reports a channel's results to the game's callback: the event code and the result bean as JSON.
 */
public class CallbackUtil {

	/**
	 * These codes match the event numbers in IResponseCallback.
	 */
	public static final int EVENT_INIT = 1;
	public static final int EVENT_LOGIN = 2;
	public static final int EVENT_LOGOUT = 4;

	/**
	 * A single Gson is shared by all three methods.
	 */
	private static final Gson gson = new Gson();

	public static void initCallback(int resultCode, IResponseCallback callback) {
		InitResultBean bean = new InitResultBean();
		bean.resultCode = resultCode;
		// Example: resultCode 1000 becomes onFinished(1, "{\"resultCode\":1000}").
		callback.onFinished(EVENT_INIT, gson.toJson(bean));
	}

	public static void loginCallback(int resultCode, String userId, String userName, String sessionId,
			String extMsg, IResponseCallback callback) {
		LoginResultBean bean = new LoginResultBean();
		bean.resultCode = resultCode;
		bean.userId = userId;
		bean.userName = userName;
		bean.sessionId = sessionId;
		bean.extMsg = extMsg;
		// Gson leaves out null fields by default. For example, loginCallback(2000, "u1", "n",
		// null, null, cb) sends {"resultCode":2000,"userId":"u1","userName":"n"}.
		callback.onFinished(EVENT_LOGIN, gson.toJson(bean));
	}

	public static void logoutCallback(int resultCode, IResponseCallback callback) {
		LogoutResultBean bean = new LogoutResultBean();
		bean.resultCode = resultCode;
		callback.onFinished(EVENT_LOGOUT, gson.toJson(bean));
	}
}
