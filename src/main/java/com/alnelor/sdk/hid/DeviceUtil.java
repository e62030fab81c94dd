package com.alnelor.sdk.hid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * Device identity for the game, computed on the device:
 * hid (hardware id: MD5 of the Android id and the device's build names, the same for every install),
 * local id (a UUID made once per install and kept), ticket (signed with the channel's app key,
 * a new one on refresh), device info (JSON) and the launch report (logged and kept locally).
 */
public class DeviceUtil {
	private static final String TAG = "AlneLor";

	private static final String PREFS = "alnelor_hid";
	private static final String KEY_LOCAL_ID = "local_id";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_LAST_LAUNCH_REPORT = "last_launch_report";

	private final Context ctx;
	private final int gameId;
	private final int channelId;
	private final String appKey;

	private final String hid;
	private final String localId;
	private String ticket;
	private long ticketTime;

	public DeviceUtil(Context ctx, int gameId, int channelId, String appKey) {
		this.ctx = ctx;
		this.gameId = gameId;
		this.channelId = channelId;
		this.appKey = appKey;
		this.hid = makeHid();
		this.localId = loadLocalId();
		refreshTicket();
	}

	public String getHid() {
		return hid;
	}

	public String getLocalID() {
		return localId;
	}

	public String getTicket() {
		return ticket;
	}

	/**
	 * ticket = time + "." + MD5(gameId|channelId|hid|localId|time|appKey); each refresh takes a
	 * later time, so the new ticket always differs from the old one.
	 */
	public void refreshTicket() {
		ticketTime = Math.max(System.currentTimeMillis(), ticketTime + 1);
		ticket = ticketTime + "." + md5(gameId + "|" + channelId + "|" + hid + "|" + localId + "|" + ticketTime + "|" + appKey);
	}

	public String getDeviceInfo() {
		JSONObject info = new JSONObject();
		try {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			info.put("hid", hid);
			info.put("localId", localId);
			info.put("brand", Build.BRAND);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("model", Build.MODEL);
			info.put("os", "Android");
			info.put("osVersion", Build.VERSION.RELEASE);
			info.put("sdkInt", Build.VERSION.SDK_INT);
			info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
			info.put("density", dm.densityDpi);
			info.put("language", Locale.getDefault().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	/**
	 * Records this launch: the report (game, channel, hid, local id, time, launch count) is logged
	 * and kept in the app's preferences with the launch count.
	 */
	public void launchReport() {
		SharedPreferences sp = prefs();
		int count = sp.getInt(KEY_LAUNCH_COUNT, 0) + 1;
		long time = System.currentTimeMillis();
		JSONObject report = new JSONObject();
		try {
			report.put("gameId", gameId);
			report.put("channelId", channelId);
			report.put("hid", hid);
			report.put("localId", localId);
			report.put("time", time);
			report.put("launchCount", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sp.edit()
				.putInt(KEY_LAUNCH_COUNT, count)
				.putString(KEY_LAST_LAUNCH_REPORT, report.toString())
				.apply();
		Log.i(TAG, "launch report: " + report);
	}

	private String makeHid() {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return md5(androidId + "|" + Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD);
	}

	private String loadLocalId() {
		SharedPreferences sp = prefs();
		String id = sp.getString(KEY_LOCAL_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_LOCAL_ID, id).apply();
		}
		return id;
	}

	private SharedPreferences prefs() {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
