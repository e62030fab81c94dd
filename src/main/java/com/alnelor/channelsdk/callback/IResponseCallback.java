package com.alnelor.channelsdk.callback;

/**
 * Result of a channel call. The event code names the call (1 init, 2 login, 4 logout, 5 exit) and
 * data is the JSON of that call's result bean.
 */
public interface IResponseCallback {

	void onFinished(int eventCode, String data);
}
