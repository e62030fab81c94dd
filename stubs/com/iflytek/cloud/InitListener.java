/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener): told the engine's
 * init code (0 = success) after SpeechRecognizer.createRecognizer.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
