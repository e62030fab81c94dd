/*
 * Maps each SDK server operation to a fixed endpoint path under the base URL and sends it with
 * post. Every method here passes the caller's parameter map and callback through unchanged, so
 * building and signing parameters and parsing the response are left to the callers. Results arrive
 * through BaseHttpHelper's HttpCallback, on success with the raw body and on failure with the
 * error text.
 */
package com.gf.sdk.http;

import java.util.Map;

public class SDKHttpHelper extends BaseHttpHelper {

	/**
	 * Each path is appended to the base URL, so URL + "user/guest" gives the guest sign-in
	 * endpoint; all constants are fixed when the class loads.
	 */
	private static final String USER_GUEST_LOGIN = URL + "user/guest";
	private static final String USER_REGISTER = URL + "user/register";
	private static final String USER_LOGIN = URL + "user/login";
	private static final String USER_CHANGE_PASSWORD = URL + "user/changePassword";
	private static final String USER_SEND_EMAIL_CODE = URL + "user/sendEmailCode";
	private static final String USER_FORGET_PASSWORD = URL + "user/forgetPassword";
	private static final String USER_THIRD_LOGIN = URL + "user/thirdAccount";
	private static final String USER_BIND_EMAIL = URL + "user/bindEmail";
	private static final String USER_VALIDATE_CODE = URL + "user/validatorCode";
	private static final String USER_DEVICE_ID = URL + "user/getAndroidDeviceId";
	private static final String USER_PAY_RECORDS = URL + "user/orderList";
	private static final String GAME_GAME_CONFIG = URL + "game/config";
	private static final String GAME_PRODUCT_LIST = URL + "game/goodsList";
	private static final String GAME_ENTER_SERVER = URL + "game/enterGame";
	private static final String GAME_INSTALL_REPORT = URL + "game/install";
	private static final String GAME_SHARE_REPORT = URL + "game/shareReport";
	private static final String FACEBOOK_GIFT_LIKE = URL + "game/like";
	private static final String FACEBOOK_GIFT_SHARE = URL + "game/share";
	private static final String FACEBOOK_GIFT_INVITE = URL + "game/invite";
	private static final String FACEBOOK_ACTIVITY_REPORT = URL + "game/activityReport";
	private static final String FACEBOOK_INVITE_REPORT = URL + "game/inviteLogReport";
	private static final String FACEBOOK_INVITE_QUERY = URL + "game/inviteLogQuery";
	private static final String ORDER_GET_STATUS = URL + "order/info";
	private static final String ORDER_REPORT = URL + "order/reportAndroid";

	/**
	 * Called by AccountLogin.guestLogin with unique_id, type, token, game_id, app_id and sign.
	 */
	public static void guestLogin(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_GUEST_LOGIN, paramsMap, callback);
	}

	public static void register(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_REGISTER, paramsMap, callback);
	}

	/**
	 * Called by AccountLogin.login with email, password, type, token, game_id, app_id and sign.
	 */
	public static void login(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_LOGIN, paramsMap, callback);
	}

	public static void changePassword(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_CHANGE_PASSWORD, paramsMap, callback);
	}

	public static void sendEmailCode(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_SEND_EMAIL_CODE, paramsMap, callback);
	}

	public static void forgetPassword(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_FORGET_PASSWORD, paramsMap, callback);
	}

	/**
	 * Called by AccountLogin.thirdLogin with the third-party fields, access_token and sign; the
	 * endpoint is user/thirdAccount.
	 */
	public static void thirdLogin(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_THIRD_LOGIN, paramsMap, callback);
	}

	public static void bindEmail(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_BIND_EMAIL, paramsMap, callback);
	}

	public static void validateCode(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_VALIDATE_CODE, paramsMap, callback);
	}

	/**
	 * The order list lives under the user path, user/orderList, not under order.
	 */
	public static void getOrderList(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_PAY_RECORDS, paramsMap, callback);
	}

	public static void getGameConfig(Map<String, String> paramsMap, HttpCallback callback) {

		post(GAME_GAME_CONFIG, paramsMap, callback);
	}

	/**
	 * Despite the method name, this posts to order/info.
	 */
	public static void getPayStateVail(Map<String, String> paramsMap, HttpCallback callback) {

		post(ORDER_GET_STATUS, paramsMap, callback);
	}

	/**
	 * Posts the payment outcome to order/reportAndroid.
	 */
	public static void reportPayResult(Map<String, String> paramsMap, HttpCallback callback) {

		post(ORDER_REPORT, paramsMap, callback);
	}

	public static void enterGame(Map<String, String> paramsMap, HttpCallback callback) {

		post(GAME_ENTER_SERVER, paramsMap, callback);
	}

	public static void getProductList(Map<String, String> paramsMap, HttpCallback callback) {

		post(GAME_PRODUCT_LIST, paramsMap, callback);
	}

	public static void installReport(Map<String, String> paramsMap, HttpCallback callback) {

		post(GAME_INSTALL_REPORT, paramsMap, callback);
	}

	public static void shareReport(Map<String, String> paramsMap, HttpCallback callback) {

		post(GAME_SHARE_REPORT, paramsMap, callback);
	}

	/**
	 * Posts to user/getAndroidDeviceId, although the method name says only device ID.
	 */
	public static void getDeviceID(Map<String, String> paramsMap, HttpCallback callback) {

		post(USER_DEVICE_ID, paramsMap, callback);
	}

	/**
	 * The three Facebook gift methods post to game/like, game/share and game/invite respectively.
	 */
	public static void getFBLikeData(Map<String, String> paramsMap, HttpCallback callback) {

		post(FACEBOOK_GIFT_LIKE, paramsMap, callback);
	}

	public static void getFBShareData(Map<String, String> paramsMap, HttpCallback callback) {

		post(FACEBOOK_GIFT_SHARE, paramsMap, callback);
	}

	public static void getFBInviteData(Map<String, String> paramsMap, HttpCallback callback) {

		post(FACEBOOK_GIFT_INVITE, paramsMap, callback);
	}

	/**
	 * Posts to game/inviteLogQuery, while reportFBInviteRecord below posts to
	 * game/inviteLogReport.
	 */
	public static void getFBInviteRecord(Map<String, String> paramsMap, HttpCallback callback) {

		post(FACEBOOK_INVITE_QUERY, paramsMap, callback);
	}

	public static void reportFBInviteRecord(Map<String, String> paramsMap, HttpCallback callback) {

		post(FACEBOOK_INVITE_REPORT, paramsMap, callback);
	}

	public static void reportFBActivity(Map<String, String> paramsMap, HttpCallback callback) {

		// Posts to game/activityReport, the last of the Facebook endpoints.
		post(FACEBOOK_ACTIVITY_REPORT, paramsMap, callback);
	}
}
