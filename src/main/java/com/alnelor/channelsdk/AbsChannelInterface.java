/*
 * Defines the contract every channel implementation fills in. ChannelPlatform creates one subclass
 * by reflection and forwards each game call and activity lifecycle call to it unchanged. The
 * exist* methods let the game ask whether the channel offers the matching call. Calls that take an
 * IResponseCallback report back through it, typically via CallbackUtil.
 */
package com.alnelor.channelsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alnelor.channelsdk.callback.IResponseCallback;

/**
 * A channel: ChannelPlatform creates the class named in ChannelConfig.xml and hands every call to
 * it. Results come back through the IResponseCallback (see CallbackUtil).
 */
public abstract class AbsChannelInterface {

	/**
	 * Init reports its result as event 1 with an InitResultBean as JSON (1000 success, 1001
	 * failure).
	 */
	public abstract void init(Context context, IResponseCallback callback);

	public abstract void login(Context context, IResponseCallback callback);

	/**
	 * Tells the game whether the channel has a user center, the feature opened by showUserCenter.
	 */
	public abstract boolean existUserCenter();

	public abstract void showUserCenter(Context context, IResponseCallback callback);

	public abstract boolean existForum();

	public abstract void showForum(Context context, IResponseCallback callback);

	public abstract boolean existFloatingWindow();

	public abstract void showFloatingWindow(Context context, IResponseCallback callback);

	public abstract void hideFloatingWindow(Context context, IResponseCallback callback);

	public abstract boolean existLogout();

	public abstract void logout(Context context, IResponseCallback callback);

	public abstract boolean existExitGame();

	public abstract void exitGame(Context context, IResponseCallback callback);

	/**
	 * The order travels as intent extras under the Constants order keys: serial, price, goods id
	 * and goods name.
	 */
	public abstract void purchase(Context context, Intent data, IResponseCallback callback);

	public abstract boolean existSubmitExtendData();

	/**
	 * The player extras arrive under the Constants player keys; PlayerInfoBean reads uid, id,
	 * server id, server name and game event from them.
	 */
	public abstract void submitExtendData(Context context, Intent data, IResponseCallback callback);

	/**
	 * There is no callback here; type and msg reach the channel exactly as the game passed them to
	 * ChannelPlatform.
	 */
	public abstract void callExtendMethod(Context context, String type, String msg);

	// -------------------------------- activity lifecycle --------------------------------
	public abstract void onCreate(Context context);

	/**
	 * ChannelPlatform forwards each lifecycle call as is; onCreate reaches the channel only after
	 * ChannelPlatform has created it.
	 */
	public abstract void onPause(Context context);

	public abstract void onResume(Context context);

	public abstract void onStop(Context context);

	public abstract void onDestroy(Context context);

	public abstract void onStart(Context context);

	public abstract void onRestart(Context context);

	public abstract void onNewIntent(Context context, Intent intent);

	/**
	 * The channel receives the activity's request code, result code and data unchanged.
	 */
	public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	public abstract void onBackPressed(Context context);

	public abstract void onConfigurationChanged(Context context, Configuration newConfig);
}
