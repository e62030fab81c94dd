/*
 * A Unity activity that forwards every Android lifecycle event to the ChannelPlatform singleton
 * and exposes public methods that the game calls for init, login, purchase, logout, exit and the
 * floating, player-center and forum views. onCreate must run first: it stores the static ctx,
 * reads the channel settings from the assets config file and builds deviceUtil, and later calls
 * rely on all three. Most platform calls are posted to the main looper and answer later through
 * the shared callback. That callback turns each result into a {"code","data"} JSON string, with
 * code 0 for success, and sends it to a Unity GameObject.
 */
package com.alnelor.sdk.papa2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.alnelor.channelsdk.ChannelPlatform;
import com.alnelor.channelsdk.Constants;
import com.alnelor.channelsdk.bean.ExitResultBean;
import com.alnelor.channelsdk.bean.InitResultBean;
import com.alnelor.channelsdk.bean.LoginResultBean;
import com.alnelor.channelsdk.bean.LogoutResultBean;
import com.alnelor.channelsdk.callback.IResponseCallback;
import com.alnelor.channelsdk.utility.CallbackUtil;
import com.alnelor.channelsdk.utility.Tools;
import com.alnelor.sdk.hid.DeviceUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that bridges the game and the channel SDK.
 *
 */
public class Bridge extends UnityPlayerActivity
{
	private static final String TAG = "AlneLor";

	/**
	 * Every result goes to the Unity GameObject with this name, so the scene needs an object with
	 * this name that has methods such as OnSdkInitResult and OnSdkLoginResult.
	 */
	private static String GAME_OBJECT_NAME = "CallbackObject";

	/**
	 * Set in onCreate and passed to every platform call, so any call made before onCreate hands
	 * the platform a null context.
	 */
	private static Context ctx = null;

	// channel file names
	private static String configFileName = "ChannelConfig.xml";	// config file
	/**
	 * Filled by a login result with code 2000 and reset to "" by a logout result with code 5000.
	 */
	private static String sdkUserId = "";	// SDK user ID
	private static DeviceUtil deviceUtil = null;

	private ChannelPlatform platform = ChannelPlatform.getInstance();	// platform
	private int channelId = -1;	// channel ID
	private boolean useGameUpdate = true;	// use game update
	private boolean initWhenLaunch = false;	// init when launch
	private int gameId = -1;	// game ID
	private String appKey = "";	// app key for the current channel
	/**
	 * Never reset, so SdkInit reaches platform.init at most once per activity instance.
	 */
	private boolean isSdkInitCalled = false;	// if SDK init has been called
	private boolean isSdkLogined = false;	// if login has completed

	/**
	 * Receives the results of every platform call made with it and parses the JSON in data with
	 * Gson into the bean for that event. A platform success code becomes code 0; any other code is
	 * passed on unchanged. For example, init code 1000 sends {"code":0,"data":"{\"msg\":\"Init
	 * succeeded!\"}"}, because data is itself a JSON string.
	 */
	IResponseCallback callback = new IResponseCallback() {
		@Override
		public void onFinished(int eventCode, String data) {
			// the response data may carry session credentials, so only the event code is logged
			Log.i(TAG, "eventCode: " + eventCode);
			Gson gson = new Gson();
			switch (eventCode) {
			case CallbackUtil.EVENT_INIT: {
				InitResultBean initBean = gson.fromJson(data, InitResultBean.class);
				// 1000 is the only init code reported as success.
				if (initBean.resultCode == 1000) {
					String ret = String2Json(0, Msg2Json("Init succeeded!"));
					sendMessageToUnity("OnSdkInitResult", ret);
				} else {
					String ret = String2Json(initBean.resultCode, Msg2Json("Init failed!"));
					sendMessageToUnity("OnSdkInitResult", ret);
				}
				break;
			}
			case CallbackUtil.EVENT_LOGIN: {
				LoginResultBean loginBean = gson.fromJson(data, LoginResultBean.class);
				// Code 2000 alone is not enough: an empty or null userId is reported to Unity as
				// code 2002, and the login flag stays false.
				if (loginBean.resultCode == 2000) {
					sdkUserId = loginBean.userId;
					if (sdkUserId == null || sdkUserId.equals("")) {
						Log.d(TAG, "login failed, userid is null");
						sendMessageToUnity("OnSdkLoginResult", String2Json(2002, Msg2Json("Login failed!")));
						// return rather than break; nothing follows the switch, so the effect is
						// the same.
						return;
					}
					isSdkLogined = true;
                    // The success payload always has the keys uid, sid, ext and msg, because a
                    // null sid or ext is written as "".
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("uid", sdkUserId);
                        obj.put("sid", loginBean.sessionId == null ? "" : loginBean.sessionId);
                        obj.put("ext", loginBean.extMsg == null ? "" : loginBean.extMsg);
                        obj.put("msg", "Login succeeded!");
                        String ret = String2Json(0, obj.toString());
                        sendMessageToUnity("OnSdkLoginResult", ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				} else if (loginBean.resultCode == 2001) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("msg", "Login cancelled!");
                        String ret = String2Json(loginBean.resultCode, obj.toString());
                        sendMessageToUnity("OnSdkLoginResult", ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				} else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("msg", "Login failed!");
                        String ret = String2Json(loginBean.resultCode, obj.toString());
                        sendMessageToUnity("OnSdkLoginResult", ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
				break;
			}
			// Exit results arrive under the literal code 5. Code 4000 maps to 0, and 4001 and any
			// other code pass through with a cancel or failure message.
			case 5: {
				ExitResultBean exitBean = gson.fromJson(data, ExitResultBean.class);
				if (exitBean.resultCode == 4000) {
					String ret = String2Json(0, Msg2Json("Exit succeeded!"));
					sendMessageToUnity("OnSdkExit", ret);
				} else if (exitBean.resultCode == 4001) {
					String ret = String2Json(exitBean.resultCode, Msg2Json("Exit cancelled!"));
					sendMessageToUnity("OnSdkExit", ret);
				} else {
					String ret = String2Json(exitBean.resultCode, Msg2Json("Exit faled!"));
					sendMessageToUnity("OnSdkExit", ret);
				}
				break;
			}
			case CallbackUtil.EVENT_LOGOUT: {
				LogoutResultBean logoutBean = gson.fromJson(data, LogoutResultBean.class);
				// Only code 5000 clears the login state, which also stops
				// SdkShowOrHideFloatingIcon from working until the next login.
				if (logoutBean.resultCode == 5000) {
					isSdkLogined = false;
					sdkUserId = "";
					String ret = String2Json(0, Msg2Json("Logout succeeded!"));
					sendMessageToUnity("OnSdkLogout", ret);
				} else {
					String ret = String2Json(logoutBean.resultCode, Msg2Json("Logout failed!"));
					sendMessageToUnity("OnSdkLogout", ret);
				}
				break;
			}
			// Any other event code, including results from the other platform calls that share
			// this callback, is dropped and nothing is sent to Unity.
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		ctx = UnityPlayer.currentActivity;
		// platform.onCreate is called before any config is read or any other platform call is
		// made.
		platform.onCreate(ctx); // must have

		// Integer.parseInt throws if gameChannelId or gameId in the config is not a decimal
		// integer, which stops onCreate.
		channelId = Integer.parseInt(Tools.getValueFromAssetsByParamName(ctx, configFileName, "gameChannelId"));
		// A flag is true only when its config value is exactly "true"; "TRUE" or "1" gives false.
		useGameUpdate = Tools.getValueFromAssetsByParamName(ctx, configFileName, "useGameUpdate").equals("true");
		initWhenLaunch = Tools.getValueFromAssetsByParamName(ctx, configFileName, "initWhenLaunch").equals("true");
		gameId = Integer.parseInt(Tools.getValueFromAssetsByParamName(ctx, configFileName, "gameId"));
		appKey = Tools.getValueFromAssetsByParamName(ctx, configFileName, "appKey");
		// Needs gameId, channelId and appKey, so it has to come after the config reads.
		deviceUtil = new DeviceUtil(ctx, gameId, channelId, appKey);
		deviceUtil.launchReport();

		// When initWhenLaunch is false, the game must call SdkInit itself before the platform is
		// initialised.
		if (initWhenLaunch) {
			SdkInit();
		}
	}

	public void onPause() {
		super.onPause();
		// Each lifecycle override calls super first and then passes the same event to the platform
		// with ctx.
		platform.onPause(ctx); // must have
	}

	public void onResume() {
		super.onResume();
		platform.onResume(ctx); // must have
	}

	public void onStop() {
		super.onStop();
		platform.onStop(ctx); // must have
	}

	public void onDestroy() {
		super.onDestroy();
		platform.onDestroy(ctx); // must have
	}

	public void onStart() {
		super.onStart();
		platform.onStart(ctx); // must have
	}

	public void onRestart() {
		super.onRestart();
		platform.onRestart(ctx); // must have
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		platform.onNewIntent(ctx, intent); // must have
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		platform.onActivityResult(ctx, requestCode, resultCode, data); // must
																		// have
	}

	public void onBackPressed() {
		// super is not called, so the platform alone decides what happens when back is pressed.
		platform.onBackPressed(ctx); // must have
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		platform.onConfigurationChanged(ctx, config); // must have
	}

	// -------------------------------------------------------------------------------//
	public String GetHid() {
		Log.d(TAG, "bridge, get hid");
		// These device getters run on the caller's thread and return whatever deviceUtil gives
		// back.
		return deviceUtil.getHid();
	}

	public String GetLocalID() {
		Log.d(TAG, "bridge, get localid");
		return deviceUtil.getLocalID();
	}

	public String GetTicket() {
		Log.d(TAG, "bridge, get ticket");
		return deviceUtil.getTicket();
	}

	public void RefreshTicket() {
		Log.d(TAG, "bridge, refresh ticket");
		deviceUtil.refreshTicket();
	}
	
	public String GetDeviceInfo() {
		Log.d(TAG, "bridge, get device info");
		return deviceUtil.getDeviceInfo();
	}

	public int GetSubChannelId() {
		// Always -1; no sub-channel is read from the config.
		return -1;
	}

	public void SdkInit() {
		Log.d(TAG, "bridge, sdk init");
		// The flag is set here, so a second call before the posted init has run does nothing.
		if (isSdkInitCalled) {
			return;
		}
		isSdkInitCalled = true;
		// The init is posted to the main looper, so platform.init runs on the UI thread no matter
		// which thread calls SdkInit. The outcome reaches Unity later as OnSdkInitResult.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.init(ctx, callback);
			}
		});
	}
	
	/**
	 * Empty; nothing is sent to the platform when the game is entered.
	 */
	public void SdkEnterGame(String serverId, String playerId, String playerName) {
	}

	public void SubmitPlayerInfo(String uId, String playerId, String playerName, String playerLevel,
			String playerVipLevel, String playerMoney, String serverId, String serverName, String guildId,
			String guildName, int playerCreateTime, int playerLevelUpTime, int playerloginTime, int gameEvent) {
		Log.d(TAG, "SubmitPlayerInfo - uId: " + uId);
		Log.d(TAG, "SubmitPlayerInfo - playerId: " + playerId);
		Log.d(TAG, "SubmitPlayerInfo - playerName: " + playerName);
		Log.d(TAG, "SubmitPlayerInfo - playerLevel: " + playerLevel);
		Log.d(TAG, "SubmitPlayerInfo - playerVipLevel: " + playerVipLevel);
		Log.d(TAG, "SubmitPlayerInfo - playerMoney: " + playerMoney);
		Log.d(TAG, "SubmitPlayerInfo - serverId: " + serverId);
		Log.d(TAG, "SubmitPlayerInfo - serverName: " + serverName);
		Log.d(TAG, "SubmitPlayerInfo - guildId: " + guildId);
		Log.d(TAG, "SubmitPlayerInfo - guildName: " + guildName);
		Log.d(TAG, "SubmitPlayerInfo - playerCreateTime: " + playerCreateTime);
		Log.d(TAG, "SubmitPlayerInfo - playerLevelUpTime: " + playerLevelUpTime);
		Log.d(TAG, "SubmitPlayerInfo - playerloginTime: " + playerloginTime);
		Log.d(TAG, "SubmitPlayerInfo - gameEvent: " + gameEvent);
		// The player fields are copied into Intent extras under the platform's header keys.
		final Intent intent = new Intent();
		intent.putExtra(Constants.HEADER_PLAYERUID, uId);	// player UUID
		intent.putExtra(Constants.HEADER_PLAYERID, playerId);	// player ID
		intent.putExtra(Constants.HEADER_PLAYERNAME, playerName);	// player name
		intent.putExtra(Constants.HEADER_PLAYERGRADE, playerLevel);	// player level
		intent.putExtra(Constants.HEADER_PLAYERVIPLEVEL, playerVipLevel);	// player VIP level
		intent.putExtra(Constants.HEADER_PLAYERMONEY, playerMoney);	// player money
		intent.putExtra(Constants.HEADER_SERVERID, serverId);	// server ID
		intent.putExtra(Constants.HEADER_SERVERNAME, serverName);	// server name
		intent.putExtra(Constants.HEADER_GUILDID, guildId);	// guild ID
		intent.putExtra(Constants.HEADER_GUILDNAME, guildName);	// guild name
		// Each int time goes through a String to a Long, so it is stored as a Long object rather
		// than an int; 42 becomes 42L.
		intent.putExtra(Constants.HEADER_PLAYERCREATETIME, Long.valueOf(String.valueOf(playerCreateTime)));	// player creation time
		intent.putExtra(Constants.HEADER_PLAYERLEVELUPTIME, Long.valueOf(String.valueOf(playerLevelUpTime)));	// player upgrade time
		intent.putExtra(Constants.HEADER_PLAYERLOGINTIME, Long.valueOf(String.valueOf(playerloginTime)));	// player last login time
		// gameEvent stays an int extra.
		intent.putExtra(Constants.HEADER_GAMEEVENT, gameEvent);
		// Unlike most platform calls here, this one is not posted to the main looper and runs on
		// the caller's thread.
		platform.submitExtendData(ctx, intent, callback);
	}

	public void SdkLogin() {
		// Nothing checks that init has finished. The login result reaches Unity as
		// OnSdkLoginResult, and only that result sets the login flag.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.login(ctx, callback);
			}
		});
	}

	public void callExtendMethod(final String methodName, final String data) {
		Log.d(TAG, "callExtendMethod, methodName:" + methodName + ", data = " + data);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// methodName and data go to the platform unchanged; the callback is not passed, so
				// no result comes back to Unity from here.
				platform.callExtendMethod(ctx, methodName, data);
			}
		});
	}

	public void SdkOrderGoods(final String orderNumber, final double priceInPlatformCurrency,
			final String goodsId, final int goodsIndex, final String goodsName,
			final String playerId) {
		Log.d(TAG, "SdkOrderGoods - orderNumber: " + orderNumber);
		Log.d(TAG, "SdkOrderGoods - priceInPlatformCurrency: " + priceInPlatformCurrency);
		Log.d(TAG, "SdkOrderGoods - goodsId: " + goodsId);
		Log.d(TAG, "SdkOrderGoods - goodsName: " + goodsName);
		Log.d(TAG, "SdkOrderGoods - playerId: " + playerId);
		// The Intent is built inside the posted Runnable, which is why the parameters are final
		// and captured.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(Constants.HEADER_ORDERSERIAL, orderNumber);	// order number
				// The price is stored as a double extra.
				intent.putExtra(Constants.HEADER_PRICE, priceInPlatformCurrency);	// price in platform currency
				intent.putExtra(Constants.HEADER_GOODSID, goodsId);	// goods ID
				intent.putExtra(Constants.HEADER_GOODSNAME, goodsName);	// goods name
				intent.putExtra(Constants.HEADER_PLAYERID, playerId);	// player ID
				platform.purchase(ctx, intent, callback);
			}
		});
	}

	public void SdkShowOrHideFloatingIcon(boolean visible) {
		// The floating icon is shown or hidden only after a login result with code 2000 and a user
		// ID has set this flag, and until a logout clears it.
		if (!isSdkLogined) {
			Log.d(TAG, "cannot show floating window: not login");
			return;
		}
		// If the platform has no floating window, the call does nothing and logs nothing.
		if (platform.existFloatingWindow()) {
			if(visible) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						platform.showFloatingWindow(ctx, callback);
					}
				});
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						platform.hideFloatingWindow(ctx, callback);
					}
				});
			}
		}
	}

	public boolean SdkHasPlayerCenter() {
		// The exist* queries run on the caller's thread and return right away.
		return platform.existUserCenter();
	}

	public void SdkShowPlayerCenter() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.showUserCenter(ctx, callback);
			}
		});
	}
	
	public boolean SdkHasForum() {
		return platform.existForum();
	}
	
	public void SdkShowForum() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.showForum(ctx, callback);
			}
		});
	}

	public boolean HasLogout() {
		return platform.existLogout();
	}

	public void SdkLogout() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.logout(ctx, callback);
			}
		});
	}

	public boolean SdkHasLogoutInPlayerCenter() {
		// Always false; the platform is never asked.
		return false;
	}

	public boolean SdkHasExit() {
		return platform.existExitGame();
	}

	public void SdkExit() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				platform.exitGame(ctx, callback);
			}
		});
	}

	public int SdkGetChannelType() {
		// Both this and SdkGetSdkType return the configured gameChannelId.
		return channelId;
	}

	public int SdkGetSdkType() {
		return channelId;
	}

	public boolean ShouldUseDefaultUpgradingDialog() {
		// From the useGameUpdate config value.
		return useGameUpdate;
	}

	/**
	 * Empty; resuming the game makes no platform call.
	 */
	public void SdkResumeGame() {
	}

	private void sendMessageToUnity(String callback, String message) {
		// Calls UnitySendMessage on GAME_OBJECT_NAME, naming the Unity method to run and passing
		// the string as its argument.
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, callback, message);
	}

	/**
	 * wrap the code and data into a JSON string.
	 * 
	 * @param code code
	 * @param data data
	 * @return JSON string
	 */
	public String String2Json(int code, String data) {
		// data is stored as a string, not a nested object, so Unity has to parse the data value a
		// second time. String2Json(2001, Msg2Json("x")) gives
		// {"code":2001,"data":"{\"msg\":\"x\"}"}.
		JSONObject obj = new JSONObject();
		try {
			// If a put fails, the error is caught and the object is still returned with whatever
			// keys were set.
			try {
				obj.put("code", code);
				obj.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return obj.toString();
	}

	/**
	 * format the String to a JSON form
	 * 
	 * @param msg msg
	 * @return JSON string
	 */
	public String Msg2Json(String msg) {
		// Wraps one message as {"msg":msg}; callers pass this as the data of String2Json.
		JSONObject obj = new JSONObject();
		try {
			try {
				obj.put("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return obj.toString();
	}
	
}
