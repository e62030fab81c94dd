/*
 * Holds the one channel the game talks to. onCreate reads the class name from the "channelClass"
 * param in assets/ChannelConfig.xml, creates that class by reflection and keeps it in the channel
 * field. Every other method forwards to that field, so before onCreate each call throws
 * NullPointerException. A second onCreate replaces the channel with a fresh instance.
 */
package com.alnelor.channelsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.alnelor.channelsdk.callback.IResponseCallback;
import com.alnelor.channelsdk.utility.Tools;

/**
 * The game's single entry to the channel. onCreate creates the channel class named by
 * "channelClass" in assets/ChannelConfig.xml; every other call is handed to that channel, so
 * onCreate must come first.
 */
public class ChannelPlatform {
	/**
	 * Same log tag as Tools and DeviceUtil.
	 */
	private static final String TAG = "AlneLor";

	private static final String CONFIG_FILE = "ChannelConfig.xml";
	/**
	 * Matched against the name attribute of a param element; its value must be a fully qualified
	 * class name.
	 */
	private static final String PARAM_CHANNEL_CLASS = "channelClass";

	private static ChannelPlatform instance;

	private AbsChannelInterface channel;

	private ChannelPlatform() {
	}

	/**
	 * Synchronized lazy creation gives one instance per process; the methods below are not
	 * synchronized.
	 */
	public static synchronized ChannelPlatform getInstance() {
		if (instance == null) {
			instance = new ChannelPlatform();
		}
		return instance;
	}

	// -------------------------------- activity lifecycle --------------------------------
	public void onCreate(Context context) {
		// Tools returns "" when the file or the entry is missing. Class.forName then throws, and
		// the catch below reports it with the class name.
		String className = Tools.getValueFromAssetsByParamName(context, CONFIG_FILE, PARAM_CHANNEL_CLASS);
		try {
			// newInstance needs an accessible no-arg constructor. A class that does not extend
			// AbsChannelInterface fails the cast, which is caught below as well.
			channel = (AbsChannelInterface) Class.forName(className).newInstance();
			Log.i(TAG, "channel: " + className);
		} catch (Exception e) {
			// The cause is kept. If this is the first onCreate, channel stays null, so later calls
			// fail too.
			throw new IllegalStateException("cannot create channel \"" + className + "\" named in " + CONFIG_FILE, e);
		}
		// This call sits outside the try, so an exception from the channel's own onCreate
		// propagates unwrapped.
		channel.onCreate(context);
	}

	public void onPause(Context context) {
		channel.onPause(context);
	}

	public void onResume(Context context) {
		channel.onResume(context);
	}

	public void onStop(Context context) {
		channel.onStop(context);
	}

	public void onDestroy(Context context) {
		channel.onDestroy(context);
	}

	public void onStart(Context context) {
		channel.onStart(context);
	}

	public void onRestart(Context context) {
		channel.onRestart(context);
	}

	public void onNewIntent(Context context, Intent intent) {
		channel.onNewIntent(context, intent);
	}

	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		channel.onActivityResult(context, requestCode, resultCode, data);
	}

	public void onBackPressed(Context context) {
		channel.onBackPressed(context);
	}

	public void onConfigurationChanged(Context context, Configuration newConfig) {
		channel.onConfigurationChanged(context, newConfig);
	}

	// -------------------------------- channel calls --------------------------------
	public void init(Context context, IResponseCallback callback) {
		// The callback is handed through unchanged; the channel decides when it fires.
		channel.init(context, callback);
	}

	public void login(Context context, IResponseCallback callback) {
		channel.login(context, callback);
	}

	public boolean existUserCenter() {
		return channel.existUserCenter();
	}

	public void showUserCenter(Context context, IResponseCallback callback) {
		channel.showUserCenter(context, callback);
	}

	public boolean existForum() {
		return channel.existForum();
	}

	public void showForum(Context context, IResponseCallback callback) {
		channel.showForum(context, callback);
	}

	public boolean existFloatingWindow() {
		return channel.existFloatingWindow();
	}

	public void showFloatingWindow(Context context, IResponseCallback callback) {
		channel.showFloatingWindow(context, callback);
	}

	public void hideFloatingWindow(Context context, IResponseCallback callback) {
		channel.hideFloatingWindow(context, callback);
	}

	public boolean existLogout() {
		return channel.existLogout();
	}

	public void logout(Context context, IResponseCallback callback) {
		channel.logout(context, callback);
	}

	public boolean existExitGame() {
		return channel.existExitGame();
	}

	public void exitGame(Context context, IResponseCallback callback) {
		channel.exitGame(context, callback);
	}

	public void purchase(Context context, Intent data, IResponseCallback callback) {
		channel.purchase(context, data, callback);
	}

	public void submitExtendData(Context context, Intent data, IResponseCallback callback) {
		channel.submitExtendData(context, data, callback);
	}

	/**
	 * Any meaning of type and msg belongs to the channel implementation.
	 */
	public void callExtendMethod(Context context, String type, String msg) {
		channel.callExtendMethod(context, type, msg);
	}
}
