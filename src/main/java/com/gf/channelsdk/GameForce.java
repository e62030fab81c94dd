/*
 * Connects the host game's channel interface to GFGameSDK. Lifecycle hooks and channel calls are
 * forwarded to the SDK singleton. The single result listener registered in init reports back
 * through the stored callback with numeric status codes. onCreate must run before the other calls,
 * because it captures the Activity that init, login, purchase and callExtendMethod pass to the
 * SDK. submitExtendData records the player and server fields that purchase copies into each order,
 * so orders placed before it carry the default values.
 */
package com.gf.channelsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.bean.GFOrder;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.alnelor.channelsdk.AbsChannelInterface;
import com.alnelor.channelsdk.Constants;
import com.alnelor.channelsdk.bean.PlayerInfoBean;
import com.alnelor.channelsdk.callback.IResponseCallback;
import com.alnelor.channelsdk.utility.CallbackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Game Force channel.
 */
public class GameForce extends AbsChannelInterface {

    // Maps the game's goods id to the store product id
    private static final Map<String,String> productMap = new HashMap<String, String>();
    static {
        // The table is filled once when the class loads and is not changed anywhere else; a goods
        // id missing from it makes purchase show a toast instead of paying.
        productMap.put("6001", "sangoku2tw.gp.60diamond");
        productMap.put("6002", "sangoku2tw.gp.300diamond");
        productMap.put("6003", "sangoku2tw.gp.680diamond");
        productMap.put("6004", "sangoku2tw.gp.1280diamond");
        productMap.put("6005", "sangoku2tw.gp.3280diamond");
        productMap.put("6006", "sangoku2tw.gp.6480diamond");
        productMap.put("6007", "sangoku2tw.gp.yk");
        productMap.put("6008", "sangoku2tw.gp.nk");
    }


    /**
     * Assigned only in onCreate and null until then, so every SDK call that takes the Activity
     * depends on onCreate having run first.
     */
    private Activity mActivity;
    /**
     * Set in init and read by every listener handler, so results of later login and logout calls
     * go to this callback, not to the callback passed with each call.
     */
    private IResponseCallback mCallback;
    /**
     * These fields are copied into every order; until submitExtendData runs they stay as empty
     * strings and server id "0".
     */
    private String playerId = "";
    private String serverId = "0";
    private String serverName = "";

    /**
     * callExtendMethod matches this string exactly and case-sensitively.
     */
    private static final String TYPE_FACEBOOK = "Facebook";

    @Override
    public void init(Context context, IResponseCallback callback) {
        mCallback = callback;
        // Every SDK result arrives through this one listener, which turns ErrorCode into the
        // channel's codes: 1000 or 1001 for init, 2000 or 2002 for login, and 5000 for logout.
        GFGameSDK.getInstance().init(mActivity, new GFGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode code) {
                if (code == ErrorCode.SUCCESS){
                    CallbackUtil.initCallback(1000, mCallback);
                } else {
                    CallbackUtil.initCallback(1001, mCallback);
                }
            }

            @Override
            public void onLoginResult(ErrorCode code, String userId, String token) {
                if (code == ErrorCode.SUCCESS){
                    CallbackUtil.loginCallback(2000, userId, "", token, "login success", mCallback);
                } else {
                    CallbackUtil.loginCallback(2002, "", "", "", "login fail", mCallback);
                }
            }

            @Override
            public void onPurchaseResult(ErrorCode code) {

            }

            @Override
            public void onLogoutResult(ErrorCode code) {
                if (code == ErrorCode.SUCCESS) {
                    CallbackUtil.logoutCallback(5000, mCallback);
                } else {
                    CallbackUtil.logoutCallback(5000, mCallback);
                }
            }
        });
    }

    @Override
    public void login(Context context, IResponseCallback callback) {
        // Nothing is reported here; the outcome arrives later in onLoginResult of the listener
        // registered in init.
        GFGameSDK.getInstance().login(mActivity);
    }

    @Override
    public boolean existUserCenter() {
        return false;
    }

    @Override
    public void showUserCenter(Context context, IResponseCallback callback) {

    }

    @Override
    public boolean existForum() {
        return false;
    }

    @Override
    public void showForum(Context context, IResponseCallback callback) {

    }

    @Override
    public boolean existFloatingWindow() {
        return false;
    }

    @Override
    public void showFloatingWindow(final Context context, IResponseCallback callback) {

    }

    @Override
    public void hideFloatingWindow(Context context, IResponseCallback callback) {

    }

    @Override
    public boolean existLogout() {
        return true;
    }

    @Override
    public void logout(Context context, IResponseCallback callback) {
        // The outcome is reported asynchronously through onLogoutResult.
        GFGameSDK.getInstance().logout();
    }

    @Override
    public boolean existExitGame() {
        return false;
    }

    @Override
    public void exitGame(Context context, IResponseCallback callback) {

    }

    @Override
    public void purchase(Context context, Intent data, IResponseCallback callback) {
        String orderId = data.getStringExtra(Constants.HEADER_ORDERSERIAL);
        String productId = "";
        String gid = data.getStringExtra(Constants.HEADER_GOODSID);
        try {
            // For example, goods id "6003" yields the third table entry, while an unknown or null
            // id makes get return null, which TextUtils.isEmpty treats like an empty string.
            productId = productMap.get(gid);
        }catch (Exception e){
            e.printStackTrace();
        }

        // When no product is found, only a toast is shown and the callback is never invoked.
        if (TextUtils.isEmpty(productId)){
            Toast.makeText(mActivity,"Payment Exception", Toast.LENGTH_SHORT).show();
        }else {
            GFOrder orderBean = new GFOrder();
            orderBean.setOrderId(orderId);
            orderBean.setProductId(productId);
            orderBean.setRoleId(playerId);
            orderBean.setServerId(serverId);
            orderBean.setServerName(serverName);
            // The role and server fields come from the most recent submitExtendData call.
            GFGameSDK.getInstance().pay(mActivity, orderBean);
        }
    }

    @Override
    public boolean existSubmitExtendData() {
        return true;
    }

    @Override
    public void submitExtendData(Context context, Intent data, IResponseCallback callback) {
        try {
            // The bean is read from the intent, and any exception is printed and swallowed, so
            // fields assigned before the failure keep their new values.
            PlayerInfoBean playerInfoBean = new PlayerInfoBean(data);
            // Server and player fields are refreshed on every event, not only on event 1.
            serverId = playerInfoBean.getServerId();
            serverName = playerInfoBean.getServerName();
            playerId = playerInfoBean.getPlayerId();
            String playerUId = playerInfoBean.getPlayerUid();
            // Game event 1: player entered the game
            if (playerInfoBean.getGameEvent() == 1){
                // Only the enter-game event passes game info to the SDK and reports the push token
                // together with the player uid and id.
                GFGameSDK.getInstance().setGameInfo(playerId, serverId, serverName);
                PushToken report = new PushToken();
                report.report(playerUId, playerId, GFGameSDK.getInstance().getPushToken());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Context context) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity)context;
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
        GFGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onStart(Context context) {
        GFGameSDK.getInstance().onStart();
    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Forwarded so that the SDK sees activity results delivered to the host Activity.
        GFGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void callExtendMethod(Context context, String type, String msg) {
        Log.d("GF", "begin facebook activity:"+type);
        // A null type passes the log but throws NullPointerException here, and any other type only
        // logs.
        if (type.equals(TYPE_FACEBOOK)){
            GFGameSDK.getInstance().startFBActivity(mActivity);
        }
    }
}
