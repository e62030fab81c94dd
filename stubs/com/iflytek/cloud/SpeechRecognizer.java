/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer): a loopback
 * recognizer with no speech engine. With audio_source "-1" the caller writes the audio through
 * writeAudio; on stopListening the bytes written are read as UTF-8 text and returned in the
 * engine's result JSON {"ws":[{"cw":[{"w":"<text>"}]}]} as the last result, or, when no audio was
 * written, a SpeechError. Callbacks are posted to the main thread, so results arrive after
 * stopListening returns.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	/** Codes this stand-in answers with. */
	public static final int SUCCESS = 0;
	public static final int ERROR_NO_SPEECH = 10118;
	public static final int ERROR_NOT_LISTENING = 21004;
	public static final int ERROR_INVALID_AUDIO_SOURCE = 20012;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<>();
	private RecognizerListener listener;
	private ByteArrayOutputStream audio;

	private SpeechRecognizer() {
	}

	/**
	 * Returns null when SpeechUtility.createUtility has not been called yet. The init listener
	 * (may be null) is told 0 on the main thread.
	 */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		if (SpeechUtility.getUtility() == null) {
			return null;
		}
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	/** Opens a session; results of it go to the listener. */
	public int startListening(final RecognizerListener listener) {
		this.listener = listener;
		this.audio = new ByteArrayOutputStream();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return SUCCESS;
	}

	/** Appends length bytes from offset to the session's audio; only for audio_source "-1". */
	public int writeAudio(byte[] data, int offset, int length) {
		if (listener == null || audio == null) {
			return ERROR_NOT_LISTENING;
		}
		if (!"-1".equals(params.get("audio_source"))) {
			return ERROR_INVALID_AUDIO_SOURCE;
		}
		if (data != null && length > 0) {
			audio.write(data, offset, length);
		}
		return SUCCESS;
	}

	/** Ends the input; the session's result (or error) follows on the main thread. */
	public void stopListening() {
		final RecognizerListener l = listener;
		final ByteArrayOutputStream a = audio;
		listener = null;
		audio = null;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				if (a.size() == 0) {
					l.onError(new SpeechError(ERROR_NO_SPEECH, "No speech: the audio was empty"));
					return;
				}
				String text = new String(a.toByteArray(), StandardCharsets.UTF_8);
				try {
					JSONObject word = new JSONObject().put("w", text);
					JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
					JSONObject result = new JSONObject().put("ws", new JSONArray().put(ws));
					l.onResult(new RecognizerResult(result.toString()), true);
				} catch (JSONException e) {
					l.onError(new SpeechError(ERROR_NO_SPEECH, e.getMessage()));
				}
			}
		});
	}
}
