/*
 * Runs one-shot speech recognition over a caller-supplied audio buffer with the iFlytek MSC SDK.
 * recognize reads the app id from manifest metadata and creates the SDK utility. It then sets up a
 * recognizer for Mandarin Chinese dictation fed by the caller's audio, writes the buffer and stops
 * listening. Results arrive asynchronously through the listener. Each result JSON is flattened by
 * parseIatResult into plain text and passed to the RecognizeCallback, and the last one is followed
 * by onFinish.
 */
package com.rendanex.third.iflymsc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rendanex.utils.tool.ManifestUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAudio {

    private static final String TAG = "UserAudio";
    private static final String APP_ID = "com.rendanex.third.iflymsc.appid";

    private int appId;
    private boolean isInit = false;

    public UserAudio() {

    }

    // 语音识别回调
    public interface RecognizeCallback {
        void onFinish();

        void onResult(String result);

        void onError(String error);
    }

    private void initParams(Context context) {
        // Read as an int and turned into the appid string passed to SpeechUtility, e.g. 12345
        // gives appid=12345.
        appId = ManifestUtil.getIntData(context, APP_ID);
        Log.d(TAG, "appId:" + appId);
    }

    /**
     * 语音识别
     *
     * @param context     上下文
     * @param audioLength 音频长度
     * @param sampleRate  采样频率
     * @param audioData   音频数据
     * @param callback    回调
     */
    public void recognize(Context context, int audioLength, String sampleRate, byte[] audioData, final RecognizeCallback callback) {
        if (!isInit) {
            initParams(context);
        }
        SpeechUtility.createUtility(context, "appid=" + appId);
        SpeechRecognizer mRecognizer = SpeechRecognizer.createRecognizer(context, null);
        mRecognizer.setParameter("domain", "iat");
        mRecognizer.setParameter("language", "zh_cn");
        mRecognizer.setParameter("accent", "mandarin");
        // Audio source -1 pairs with the writeAudio call below, which feeds the buffer directly.
        mRecognizer.setParameter("audio_source", "-1");
        // The caller's sample rate string is passed on unchanged.
        mRecognizer.setParameter("sample_rate", sampleRate);

        mRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int arg0, byte[] arg1) {
                Log.d(TAG, "onVolumeChanged, arg0:" + arg0);
            }

            @Override
            public void onResult(RecognizerResult arg0, boolean arg1) {
                Log.d(TAG, "onResult, result:" + arg0.getResultString());
                // With a null callback results are only logged. onResult may fire several times,
                // and the last flag triggers onFinish after the final text.
                if (callback != null) {
                    callback.onResult(parseIatResult(arg0.getResultString()));
                    if (arg1) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
                Log.d(TAG, "onEvent");
            }

            @Override
            public void onError(SpeechError arg0) {
                Log.d(TAG, "onError, code:" + arg0.getErrorCode() + ", msg:" + arg0.getErrorDescription());
                if (callback != null) {
                    callback.onError(arg0.getErrorDescription());
                }
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "onEndOfSpeech");
            }

            @Override
            public void onBeginOfSpeech() {
                Log.d(TAG, "onBeginOfSpeech");
            }
        });

        // Only the first audioLength bytes of audioData are written; stopListening then ends input
        // so the SDK can return its final result.
        mRecognizer.writeAudio(audioData, 0, audioLength);
        mRecognizer.stopListening();
    }

    /**
     * Joins the first candidate word of each ws entry; e.g. entries whose cw w values are ni and
     * hao give nihao. On any parse error the trace is printed and the text appended so far is
     * returned, which is empty if parsing failed at the start.
     */
    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joresult = new JSONObject(tokener);

            JSONArray words = joresult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
