package com.gf.gamecenter.callback;

import com.gf.gamecenter.enums.ErrorCode;

/**
 * SDK event callback. Every event has an empty default, so a caller overrides only the one it
 * waits for.
 */
public abstract class EventCallback {

    /**
     * Result of a third-party (Facebook / Google) sign-in.
     */
    public void onThirdLoginCallback(ErrorCode errorCode, String thirdUserId, String thirdPlatformType,
                                     String thirdUserName, String thirdUserEmail) {
    }

    /**
     * Order state answered by the server; data is the raw response (null when the request failed).
     */
    public void onGetPayStateVail(ErrorCode code, String data) {
    }

    /**
     * Result of loading the product list.
     */
    public void onGetProductListResult(ErrorCode result) {
    }

    /**
     * A list row at position has to be redrawn.
     */
    public void onRefreshHelper(int position) {
    }
}
