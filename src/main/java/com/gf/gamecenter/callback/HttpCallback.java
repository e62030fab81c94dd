package com.gf.gamecenter.callback;

/**
 * Result of an HTTP request: the response text on success, the error text on failure.
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onFailure(String error);
}
