/*
 * Runs speech recognition on a buffer of recorded audio passed in from Unity and sends the
 * recognized text back to a named Unity object and method. The first call to recognizeAudio sets
 * up the speech SDK and one shared recognizer. Each call then stores its target in static fields,
 * which the single shared listener reads when results or errors arrive. Text goes back as
 * "msg|text" messages, with an extra "over" after the last one, and errors go back as
 * "error|description".
 */
package com.welvazo.papasg;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

public class UserAudio {
	private static final String TAG = "UserAudio";
	/**
	 * Set once by Init and never cleared, so the SDK and recognizer are created on the first call
	 * only.
	 */
	private static boolean isInit = false;
	private static String unityGameObject;
	private static String unityCallback;
	private static SpeechRecognizer mSpeech;
	
	// 私有的初始化方法
	private static void Init() {
		SpeechUtility.createUtility(UnityPlayer.currentActivity.getApplicationContext(), "appid=YOUR_APP_ID");
		// 创建语音识别类实例
		mSpeech = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity.getApplicationContext(), null);
		isInit = true;
		Log.d(TAG, "init success!");
	}
	
	/**
	 * 供unity调用的方法
	 * @param unity_game_object 发送信息的对象的名字
	 * @param unity_callback 接收信息的对象的哪个Function
	 * @param dataLen 音频数据长度
	 * @param audio_source 音频采样频率
	 * @param data 音频数据
	 */
	public static void recognizeAudio(String unity_game_object
			,String unity_callback
			,int dataLen
			,String audio_source
			,byte[] data) {
		
		if (isInit == false) {
			Init();
		}
		// Kept in statics because the listener reads only these fields; a later call overwrites
		// them, so late results of an earlier recognition go to the newer target.
		unityGameObject = unity_game_object;
		unityCallback = unity_callback;
		
		// 设置参数
		mSpeech.setParameter("domain", "iat");
		mSpeech.setParameter("language", "zh_cn");
		mSpeech.setParameter("accent", "mandarin");
		// The value -1 makes the recognizer take audio from writeAudio below instead of recording
		// it itself.
		mSpeech.setParameter("audio_source", "-1");
		// The argument named audio_source carries the sample rate here.
		mSpeech.setParameter("sample_rate", audio_source);

		// Start, write the whole buffer, then stop: stopListening ends the input so the final
		// result is delivered to the listener.
		mSpeech.startListening(mRecognizerListener);
		mSpeech.writeAudio(data, 0, dataLen);
		mSpeech.stopListening();
	}
	
	// 识别回调
	private static RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "onVolumeChanged, arg0 = " + volume);
			 
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean over) {
			Log.d(TAG, "onResult = " + results.getResultString());
			String text = JsonParser.parseIatResult(results.getResultString());
			 Log.d(TAG, text);
			 // Sent for every result, partial or final, so Unity may get several msg messages per
			 // call.
			 UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, "msg|" + text);
			 if (over == true) {
				 UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, "over");
			 }
		}
		
		@Override
		public void onError(SpeechError err) {
			Log.d(TAG, "onError: err = " + err.getErrorCode() + ", " + err.getErrorDescription());
			UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, "error|" + err.getErrorDescription());
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Log.d(TAG, "onEvent");
			
		}
		
		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "onEndOfSpeech");
			
		}
		
		@Override
		public void onBeginOfSpeech() {
			Log.d(TAG, "onBeginOfSpeech");
			
		}
	};

}
