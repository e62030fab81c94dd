/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechError): an engine error with
 * its code and description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;
	private final String errorDescription;

	public SpeechError(int errorCode, String errorDescription) {
		super(errorDescription);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
