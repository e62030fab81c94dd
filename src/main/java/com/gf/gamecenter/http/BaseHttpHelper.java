/*
 * Sends POST requests through one shared asynchronous HTTP client and hands the text reply to the
 * caller's HttpCallback. Each map entry becomes a request parameter. A successful reply is logged
 * and then passed to onSuccess. An HTTP failure, or an exception thrown while building or sending
 * the request, goes to onFailure.
 */
package com.gf.gamecenter.http;

import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * Http 訪問基類.
 */

public class BaseHttpHelper {
    private static final String TAG = "BaseHttpHelper";

    private static AsyncHttpClient client;
    /**
     * The base address comes from the system property "gf.api.url", with a default otherwise;
     * SDKHttpHelper joins its endpoint constants to it once at class load, so the property must be
     * set before that class is first used.
     */
    public final static String URL = System.getProperty("gf.api.url", "https://api.sdkportal.example/");
    final static String URL_H5 = "https://sdkportal.example/";

    public static void post(String api, Map<String, Object> paramsMap, final HttpCallback callback){
        // With no callback there is nowhere to report a result, so the request is never sent.
        if(callback == null) {
            return;
        }
        // The client is created lazily, on the first post, and reused by every later call; the
        // check is not synchronized.
        if (client == null) {
            client = new AsyncHttpClient();
        }
        try {
            RequestParams params = new RequestParams();
            // A null paramsMap throws here; the catch below turns that into onFailure("post
            // exception").
            for (Map.Entry<String, Object> entry: paramsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            client.post(api, params, new TextHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.debug(TAG, String.format("onSuccess, code:%d, data:%s", statusCode, responseString));
                    callback.onSuccess(responseString);
                }

                @Override
                public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
                    callback.onFailure(error);
                    Logger.error(TAG, String.format("onFailure, code:%d, error:%s", code, error));
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e){
            // Covers failures raised before the request is queued, so the caller still gets
            // exactly one onFailure.
            Logger.error(TAG, "post exception");
            callback.onFailure("post exception");
            e.printStackTrace();
        }
    }
}
