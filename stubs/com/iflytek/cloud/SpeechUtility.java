/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility): the process-wide
 * utility that has to be created, with its "appid=..." parameters, before any recognizer.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final Context context;
	private final String params;

	private SpeechUtility(Context context, String params) {
		this.context = context;
		this.params = params;
	}

	/** Creates (or replaces) the process-wide utility; params is e.g. "appid=12345". */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context.getApplicationContext() != null ? context.getApplicationContext() : context, params);
		return utility;
	}

	/** The utility created last, or null before createUtility. */
	public static synchronized SpeechUtility getUtility() {
		return utility;
	}
}
