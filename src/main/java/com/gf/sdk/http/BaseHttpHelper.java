/*
 * Wraps Volley for the SDK: post sends form parameters, get appends URL-encoded query parameters,
 * and getImage fetches a Bitmap, all through one lazily created RequestQueue. Results come back
 * through HttpCallback or ImageCallback; a null callback drops the result, and errors are passed
 * on as the VolleyError's text.
 */
package com.gf.sdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView.ScaleType;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gf.sdk.GFGameApplication;
import com.gf.sdk.utils.Logger;

import java.net.URLEncoder;
import java.util.Map;

public class BaseHttpHelper {

	private static final String TAG = "BaseHttpHelper";
	protected static final String URL = "https://api.vendor-sdk.example/v3/";
	// 超时时间
	private static final int DEFAULT_TIMEOUT_MS = 10000;
	// 超时重连次数
	private static final int DEFAULT_MAX_RETRIES = 3;
	// 所有请求共用一个队列
	private static RequestQueue requestQueue;

	public interface HttpCallback {

		void onSuccess(String data);

		void onFailure(String error);
	}

	public interface ImageCallback {

		void onSuccess(Bitmap data);

		void onFailure(String error);
	}

	/**
	 * Sends paramsMap as the POST form body; getParams returns the map itself rather than a copy,
	 * so changes made to it before Volley builds the body reach the request.
	 */
	public static void post(String url, final Map<String, String> paramsMap,
			final HttpCallback callback) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {

						Logger.debug(TAG, "Post, response:" + response);

						if (callback != null) {
							callback.onSuccess(response);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Logger.error(TAG, "Post, error:" + error);

						if (callback != null) {
							callback.onFailure(error.toString());
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return paramsMap;
			}
		};

		// 设置超时、重连信息
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, 1.0f);
		// Volley adds the timeout times the multiplier on each retry, so 1.0 doubles it: 10, 20,
		// 40, then 80 seconds across the first attempt and three retries.
		stringRequest.setRetryPolicy(retryPolicy);
		getRequestQueue(GFGameApplication.getAppContext()).add(stringRequest);
	}

	/**
	 * Builds "?k=v&k=v" from paramsMap; values are URL-encoded as UTF-8 but keys are not, an entry
	 * whose encoding throws is skipped, and order follows the map's iteration.
	 */
	public static void get(Context context, String url, Map<String, String> paramsMap,
			final HttpCallback callback) {

		StringBuilder tempParams = new StringBuilder("");

		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {

			try {
				String value = URLEncoder.encode(entry.getValue(), "UTF-8");
				tempParams.append("&").append(entry.getKey()).append("=").append(value);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		// Every pair was prefixed with "&", so substring(1) drops the first; {a=1, b=x y} yields
		// "?a=1&b=x+y", and an empty map leaves the URL unchanged.
		if (tempParams.toString().length() != 0) {
			url += "?" + tempParams.toString().substring(1);
		}

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {

				if (callback != null) {
					callback.onSuccess(response);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (callback != null) {
					callback.onFailure(error.toString());
				}
			}
		});

		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1.0f);
		stringRequest.setRetryPolicy(retryPolicy);
		// Unlike post and getImage, this uses the caller's context, which getRequestQueue reduces
		// to the application context anyway.
		getRequestQueue(context).add(stringRequest);
	}

	public static void getImage(String url, final ImageCallback callback) {

		// Max width and height of 0 tell Volley not to scale the image down; decoding uses
		// ARGB_8888, and Volley's default retry policy applies.
		ImageRequest imageRequest = new ImageRequest(url, new Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {

				if (callback != null) {
					callback.onSuccess(response);
				}
			}
		}, 0, 0, ScaleType.CENTER, Config.ARGB_8888, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Logger.error(TAG, "Image onError, error:" + error);

				if (callback != null) {
					callback.onFailure(error.toString());
				}
			}
		});

		getRequestQueue(GFGameApplication.getAppContext()).add(imageRequest);
	}

	/**
	 * Synchronized so concurrent first calls create only one queue; once it exists, later calls
	 * ignore their context argument.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
