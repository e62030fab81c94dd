package com.gf.gamecenter.behavior;

import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;

/**
 * Event dispatcher.
 */
public class EventDispatcher {

    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile EventDispatcher _instance = null;

    private GFGameSDKCallback outerCallback;

    public static EventDispatcher getInstance() {
        if (_instance == null) {
            synchronized (EventDispatcher.class) {
                if (_instance == null) {
                    _instance = new EventDispatcher();
                }
            }
        }
        return _instance;
    }

    private EventDispatcher() {

    }

    /**
     * Every dispatch method calls outerCallback with no null check, so this must run before any
     * result is dispatched.
     */
    public void setOuterCallback(GFGameSDKCallback callback) {
        outerCallback = callback;
    }

    /**
     * Dispatch init result.
     * @param result Result of init
     */
    public void initResult(ErrorCode result) {
        outerCallback.onInitResult(result);
    }

    /**
     * Dispatch login result
     * @param result Result of login
     * @param uid GameCenter Uid
     * @param token Login token
     */
    public void loginResult(ErrorCode result, String uid, String token) {
        outerCallback.onLoginResult(result, uid, token);
    }

    /**
     * Dispatch logout result
     * @param result Result of logout
     */
    public void logoutResult(ErrorCode result) {
        outerCallback.onLogoutResult(result);
    }

    /**
     * Dispatch purchase result
     * @param result Result of purchase
     */
    public void payResult(ErrorCode result) {
        outerCallback.onPurchaseResult(result);
    }

    /**
     * Dispatch share result
     * @param result Result of share
     */
    public void shareResult(ErrorCode result) {
        outerCallback.onSharePhotoResult(result);
    }

    /**
     * SDK回调的接口，派发商品价格信息
     */
    public void getGoodsInfo(ErrorCode code, String msg) {
        outerCallback.onGetGoodsInfo(code, msg);
    }

}
