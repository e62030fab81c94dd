/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.RecognizerResult): one result of the
 * engine as its JSON text, e.g. {"ws":[{"cw":[{"w":"..."}]}]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
