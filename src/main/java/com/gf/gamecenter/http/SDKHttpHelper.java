/*
 * Maps each SDK server operation to one fixed endpoint and sends it through BaseHttpHelper.post.
 * Every public method passes its parameter map and callback on unchanged, so choosing and encoding
 * parameters and parsing the reply are left to the caller. Endpoints are the base URL plus a path,
 * built once when the class loads. A null callback makes any of these calls a silent no-op,
 * because post returns before sending.
 */
package com.gf.gamecenter.http;

import com.gf.gamecenter.callback.HttpCallback;

import java.util.Map;

/**
 * 處理SDK服務端相關的HTTP請求.
 */

public class SDKHttpHelper extends BaseHttpHelper{
    // H5充値URL
    public static final String ORDER_H5_PAY = URL_H5 + "sdk?";

    // SDK功能URL
    private static final String USER_GUEST_LOGIN = URL + "user/guest";
    private static final String USER_REGISTER = URL + "user/register";
    private static final String USER_FORGET_PASSWORD = URL + "user/forgetPassword";
    private static final String USER_CHANGE_PASSWORD = URL + "user/changePassword";
    private static final String USER_SEND_EMAIL_CODE = URL + "user/sendEmailCode";
    private static final String USER_LOGIN = URL + "user/login";
    private static final String USER_THIRD_LOGIN = URL + "user/thirdAccount";
    private static final String USER_BIND_EMAIL = URL + "user/bindEmail";
    private static final String USER_VALIDATE_CODE = URL + "user/validatorCode";
    /**
     * The order history endpoint sits under the user/ path, even though it is grouped with the
     * top-up calls below.
     */
    private static final String USER_PAY_RECORDS = URL + "user/orderList";
    private static final String USER_DEVICE_ID = URL + "user/getAndroidDeviceId";
    private static final String GAME_GAME_CONFIG = URL + "game/config";
    private static final String GAME_INSTALL_REPORT = URL + "game/install";
    private static final String GAME_ENTER_SERVER = URL + "game/enterGame";
    private static final String GAME_PRODUCT_LIST = URL + "game/goodsList";
    private static final String GAME_PUSH_TOKEN = URL + "game/pushToken";
    private static final String ORDER_GET_STATUS = URL + "order/info";
    /**
     * The order report path is specific to Android, unlike the order status path above.
     */
    private static final String ORDER_REPORT = URL + "order/reportAndroid";


    // ------------------------------------- 賬號相關 -------------------------------------
    public static void register(Map<String, Object> paramsMap, HttpCallback callback) {
        // Account calls all share the same pattern: one POST, with the reply string passed to the
        // callback as is.
        post(USER_REGISTER, paramsMap, callback);
    }

    public static void forgetPassword(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_FORGET_PASSWORD, paramsMap, callback);
    }

    /**
     * Guest login goes to its own endpoint, separate from the password login below.
     */
    public static void guestLogin(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_GUEST_LOGIN, paramsMap, callback);
    }

    public static void changePassword(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_CHANGE_PASSWORD, paramsMap, callback);
    }

    public static void sendEmailCode(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_SEND_EMAIL_CODE, paramsMap, callback);
    }

    public static void login(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_LOGIN, paramsMap, callback);
    }

    public static void thirdLogin(Map<String, Object> paramsMap, HttpCallback callback) {
        // Third-party account login, for example after a Facebook sign-in has produced an id and
        // name.
        post(USER_THIRD_LOGIN, paramsMap, callback);
    }

    public static void bindEmail(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_BIND_EMAIL, paramsMap, callback);
    }

    public static void validateCode(Map<String, Object> paramsMap, HttpCallback callback) {
        post(USER_VALIDATE_CODE, paramsMap, callback);
    }

    // ------------------------------------- 充値 -------------------------------------
    /**
     * 獲取充値記錄
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void getOrderList(Map<String, Object> paramsMap, HttpCallback callback) {
        // Despite the top-up heading, this posts to user/orderList.
        post(USER_PAY_RECORDS, paramsMap, callback);
    }
    /**
     * 獲取遊戲配置。
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void getGameConfig(Map<String, Object> paramsMap, HttpCallback callback) {
        post(GAME_GAME_CONFIG, paramsMap, callback);
    }

    /**
     * 獲取充値狀態。
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void getPayStateVail(Map<String, Object> paramsMap, HttpCallback callback) {
        // Queries order/info for the current state of a payment.
        post(ORDER_GET_STATUS, paramsMap, callback);
    }

    /**
     * 回報充値結果。
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void reportPayResult(Map<String, Object> paramsMap, HttpCallback callback) {
        // Posts the client's view of a payment result to order/reportAndroid.
        post(ORDER_REPORT, paramsMap, callback);
    }

    // ------------------------------------- 其他 -------------------------------------
    public static void enterGame(Map<String, Object> paramsMap, HttpCallback callback) {
        // Reports that the player entered a game server.
        post(GAME_ENTER_SERVER, paramsMap, callback);
    }

    public static void getProductList(Map<String, Object> paramsMap, HttpCallback callback) {
        post(GAME_PRODUCT_LIST, paramsMap, callback);
    }

    /**
     * 上報設備安裝信息。
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void installReport(Map<String, Object> paramsMap, HttpCallback callback) {
        post(GAME_INSTALL_REPORT, paramsMap, callback);
    }

    /**
     * 獲取設備ID
     * @param paramsMap 參數
     * @param callback 回調
     */
    public static void getDeviceID(Map<String, Object> paramsMap, HttpCallback callback) {
        // Asks the server for a device id; the value arrives only in the callback's response
        // string.
        post(USER_DEVICE_ID, paramsMap, callback);
    }

    public static void reportPushToken(Map<String, Object> paramsMap, HttpCallback callback) {
        // Sends the device's push token to the game/pushToken endpoint.
        post(GAME_PUSH_TOKEN, paramsMap, callback);
    }
}
