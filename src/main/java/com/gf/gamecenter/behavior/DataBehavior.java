/*
 * Builds signed requests to the game-center backend for game configuration, role entry, install
 * reporting and device-id lookup. Each method reads the game id, app id and secret key from
 * ManifestUtil and puts the request fields in a map. It then adds a "sign" field: the MD5Util
 * digest of the sent values joined by "|", with the secret key last. getGameConfig passes its
 * result to the GFGameSDK handler as a Message, enterGame only logs, installReport records launch
 * state, and requestDeviceId hands the parsed id to a DeviceCallback.
 */
package com.gf.gamecenter.behavior;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.gf.gamecenter.GFGameApplication;
import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.callback.DeviceCallback;
import com.gf.gamecenter.callback.HttpCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.http.SDKHttpHelper;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.DeviceInfo;
import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking and statistics data class.
 */
public class DataBehavior {

    private static final String TAG = "DataBehavior";

    /**
     * Delivers the outcome to the SDK handler as a message with what = 2 and obj = {ErrorCode, raw
     * response}; on transport failure obj is {ErrorCode.FAIL, ""}, so the handler sees an empty
     * string instead of a response.
     */
    public static void getGameConfig() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("app_id", appId);

        // The secret key goes only into the digest, never into the map; with ids "g1" and "a1" the
        // digested text is "g1|a1|" followed by the key.
        String sign = MD5Util.encode(gameId + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        // The Message is obtained before the request, so whichever callback path runs fills in obj
        // on this same instance and sends it.
        final Message msg = Message.obtain();
        msg.what = 2;

        SDKHttpHelper.getGameConfig(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                msg.obj = new Object[] { code, response };

                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                msg.obj = new Object[] { ErrorCode.FAIL, "" };

                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Enter game
     */
    public static void enterGame(String serverId, String roleId) {
        // getCurrentUser() is dereferenced without a check, so a signed-in account in AccountUtil
        // is a precondition for this call.
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        int src = 3;
        // sign ---> game_id + | + server_id + | + uid + | + pid + | + src + | + app_id +| + appkey
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("server_id", serverId);
        parameter.put("uid", uid);
        parameter.put("pid", roleId);
        parameter.put("src", src);
        parameter.put("app_id", appId);

        // roleId is sent under "pid" and sits fourth in the digest; src is joined by string
        // concatenation, so 3 contributes "3".
        String sign = MD5Util.encode(gameId + "|" + serverId + "|" + uid + "|" + roleId + "|" + src + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        // The server's answer is only logged; nothing reaches the caller or the game, so a
        // rejected entry shows up only in the log.
        SDKHttpHelper.enterGame(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                Logger.info(TAG, "Enter game. Code = " + code);
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Enter game. Error = " + error);
            }
        });
    }

    /**
     * Sends the device id under the "token" key. Only a response whose code is ErrorCode.SUCCESS
     * marks the device as launched through DeviceUtil.setLaunched; a rejected or failed report
     * leaves that flag untouched and is only logged.
     */
    public static void installReport(String deviceID) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        int type = 3;

        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", gameId);
        parameter.put("type", type);
        parameter.put("token", deviceID);
        parameter.put("app_id", appId);

        String sign = MD5Util.encode(gameId + "|" + type + "|" + deviceID + "|" + appId + "|" + secretKey);
        parameter.put("sign", sign);

        SDKHttpHelper.installReport(parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ErrorCode code = JsonHelper.getCode(response);
                if (code == ErrorCode.SUCCESS) {
                    DeviceUtil.setLaunched(GFGameApplication.getAppContext());
                } else {
                    Logger.error(TAG, "Install. Code = " + code);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Install. Error = " + error);
            }
        });
    }


    /**
     * Collects device identifiers on a new thread and asks the backend for a device id. On success
     * the id reaches callback.onSuccess; a rejected response passes its code to onFailure, and a
     * transport error passes ErrorCode.FAIL. A null callback is skipped on every path.
     */
    public static void requestDeviceId(final Context context, final DeviceCallback callback) {
        // Runs on a worker thread with its own Looper until the request completes
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Must run before anything on this thread needs a Looper; each call starts a fresh
                // thread, so prepare is never called twice on one thread.
                Looper.prepare();

                String appId = ManifestUtil.APP_ID;
                String secretKey = ManifestUtil.SECRET_KEY;
                DeviceInfo deviceInfo = new DeviceInfo(context);
                String advertisingId = deviceInfo.getAdvertisingId();
                String androidId = deviceInfo.getAndroidId();
                String macAddress = deviceInfo.getMacAddress();
                String osVersion = deviceInfo.getOsVersion();
                String brand = deviceInfo.getBrand();
                String model = deviceInfo.getModel();
                String serial = deviceInfo.getSerial();

                Map<String, Object> parameter = new HashMap<>();
                // The advertising id is sent under the "imei" key and is also the first value in
                // the digest.
                parameter.put("imei", advertisingId);
                parameter.put("android_id", androidId);
                parameter.put("mac_address", macAddress);
                parameter.put("os_version", osVersion);
                parameter.put("brand", brand);
                parameter.put("model", model);
                parameter.put("serial", serial);
                parameter.put("app_id", appId);

                // Nine %s slots hold the eight sent values in the order they were put into the
                // map, then the secret key; a null value would enter the digest as the text
                // "null".
                String sign = String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s", advertisingId, androidId, macAddress, osVersion, brand, model, serial, appId, secretKey);
                sign = MD5Util.encode(sign);
                parameter.put("sign", sign);

                SDKHttpHelper.getDeviceID(parameter, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        ErrorCode code = JsonHelper.getCode(response);
                        if (code == ErrorCode.SUCCESS) {
                            if (callback != null) {
                                String data = JsonHelper.getData(response);
                                // "-1" is the fallback: if the data is not JSON or lacks
                                // "device_id", the JSONException is printed and onSuccess still
                                // receives "-1", so a success code with an unusable body never
                                // reaches onFailure.
                                String deviceId = "-1";
                                try {
                                    JSONObject jsonData = new JSONObject(data);
                                    deviceId = jsonData.getString("device_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(deviceId);
                            }
                        } else {
                            Logger.error(TAG, "Request device id. Code = " + code);
                            if (callback != null) {
                                callback.onFailure(code);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger.error(TAG, "Request device id. Error = " + error);

                        if (callback != null) {
                            callback.onFailure(ErrorCode.FAIL);
                        }
                    }
                });

                // Starts processing the queue prepared above; this call does not return while the
                // loop runs.
                Looper.loop();
            }
        }).start();
    }

}
