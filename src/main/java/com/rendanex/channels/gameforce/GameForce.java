/*
 * Adapts the generic Channel lifecycle, account and payment calls to the GF game SDK singleton.
 * Application creation initializes the SDK, and activity lifecycle events are forwarded to it.
 * init registers one SDK callback that maps SDK error codes to 0 or -1 results on the channel
 * callback, and login and logout report only through that callback, so init must run first.
 * updateRoleInfo stores the role that pay later reads, so a role update must come before payment.
 * On create, an OBB file that exists but cannot be read triggers a storage-read permission
 * request.
 */
package com.rendanex.channels.gameforce;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;
import com.rendanex.channels.core.Channel;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.utils.permission.PermissionUtil;
import com.rendanex.utils.tool.ManifestUtil;

public class GameForce
        extends Channel {
    private static final String TAG = "GameForce";
    /**
     * Manifest metadata key read in initParams; its value lands in goodsInfo and is only logged in
     * this class.
     */
    private static final String GOODS_INFO = "com.rendanex.channels.gameforce.goodsinfo";
    private String goodsInfo;
    /**
     * Last role passed to updateRoleInfo and null until then; pay reads its role and server
     * fields, so a role update must come first.
     */
    private RoleInfo mRoleInfo;


    private void initParams(Context context) {
        this.goodsInfo = ManifestUtil.getStringData(context, GOODS_INFO);
        Log.d(TAG, "initParams, goodsInfo:" + this.goodsInfo);
    }

    @Override
    public void onAppCreate(Application application) {
        GFGameApplication.initialize(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // READ_EXTERNAL_STORAGE is requested only when the OBB file exists but cannot be opened.
        if (!CheckObbReadPermission.checkObbReadPerMisson(activity)) {
            RequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onStart(Activity activity) {
        GFGameSDK.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        GFGameSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        GFGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GFGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Activity activity, final ChannelCallback callback) {
        initParams(activity);
        // This one SDK callback also receives later login and logout results, so the
        // ChannelCallback given to init gets them, not the ones passed to login or logout.
        GFGameSDK.getInstance().init(activity, new GFGameSDKCallback() {
            public void onInitResult(ErrorCode code) {
                if (code == ErrorCode.SUCCESS) {
                    callback.onInitResult(0, "init success");
                } else {
                    callback.onInitResult(-1, "init fail");
                }
            }

            public void onLoginResult(ErrorCode code, String userId, String token) {
                if (code == ErrorCode.SUCCESS) {
                    callback.onLoginResult(0, userId, token, "login success");
                } else {
                    // On failure the user id and token are passed on as null.
                    callback.onLoginResult(-1, null, null, "login fail");
                }
            }

            public void onLogoutResult(ErrorCode code) {
                if (code == ErrorCode.SUCCESS) {
                    callback.onLogoutResult(0, "logout success");
                } else {
                    callback.onLogoutResult(-1, "logout fail");
                }
            }

            public void onPurchaseResult(ErrorCode code) {

            }
        });

    }

    /**
     * Logout and role updates are both reported as supported, so callers may invoke them.
     */
    @Override
    public boolean existLogout(Activity activity) {
        return true;
    }

    @Override
    public boolean existUpdateRoleInfo(Activity activity) {
        return true;
    }

    @Override
    public void login(Activity activity, ChannelCallback callback) {
        // The outcome arrives through the SDK callback registered in init, not through the
        // callback argument here.
        GFGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity, ChannelCallback callback) {
        GFGameSDK.getInstance().logout();
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback) {
        // Order and product ids come from the order info; role id, server id and server name come
        // from the stored role.
        GFOrder order = new GFOrder();
        order.setOrderId(orderInfo.getOrderId());
        order.setProductId(orderInfo.getProductId());
        order.setRoleId(this.mRoleInfo.getRoleId());
        order.setServerId(this.mRoleInfo.getServerId());
        order.setServerName(this.mRoleInfo.getServerName());

        GFGameSDK.getInstance().pay(activity, order);
    }

    @Override
    public void updateRoleInfo(Activity activity, int roleEvent, RoleInfo roleInfo) {
        this.mRoleInfo = roleInfo;
        // Events 0, 1 and 2 are passed to the SDK unchanged as its last argument; any other value
        // only stores the role. The level string is parsed as an int, so a non-numeric level
        // throws NumberFormatException.
        if (roleEvent == 0) {
            GFGameSDK.getInstance().setGameInfo(this.mRoleInfo.getRoleId(), this.mRoleInfo.getServerId(),
                    Integer.parseInt(this.mRoleInfo.getRoleLevel()),
                    0);
        } else if (roleEvent == 1) {
            GFGameSDK.getInstance().setGameInfo(this.mRoleInfo.getRoleId(), this.mRoleInfo.getServerId(),
                    Integer.parseInt(this.mRoleInfo.getRoleLevel()),
                    1);
        } else if (roleEvent == 2) {
            GFGameSDK.getInstance().setGameInfo(this.mRoleInfo.getRoleId(), this.mRoleInfo.getServerId(),
                    Integer.parseInt(this.mRoleInfo.getRoleLevel()),
                    2);
        }
    }

    @Override
    public void callExtendMethod(Activity activity, String methodName, String params, ChannelCallback callback) {
        // Method names are matched exactly and case-sensitively; an unknown name does nothing.
        if (methodName.equals("Facebook")) {
            Log.d(TAG, "begin facebook activty");
            GFGameSDK.getInstance().startFBActivity(activity);
        } else if (methodName.equals("ReachChapter")) {
            Log.d(TAG, "track ReachChapter : " + params);
            // 本方法仅作为接口兼容作用
        } else if (methodName.equals("trackEvent")) {
            Log.d(TAG, "trackEvent: " + params);
            GFGameSDK.getInstance().trackEvent(params);
        }
    }

    @Override
    public String callExtendMethodReturnString(Activity activity, String methodName, String params, ChannelCallback callback) {
        // Only PushToken returns a value; every other name yields null.
        if (methodName.equals("PushToken")) {
            String token = GFGameSDK.getInstance().getPushToken();
            Log.d(TAG, "get push token:" + token);
            return token;
        } else {
            return null;
        }
    }

    /**
     * Returns true at once if the permission is already granted. Otherwise it starts an
     * asynchronous forced request and returns false before the user answers. A denied result calls
     * this method again, so the request repeats until it is granted.
     */
    public boolean RequestPermission(final Activity activity, final String permission) {
        Log.d(TAG, "RequestPermission, permission:" + permission);
        if (PermissionUtil.isGranted(activity, permission)) {
            return true;
        }
        PermissionUtil
                .Builder(activity)
                .add(permission)
                .setUsage("") //文字描述
                .setForced(true) //强制获取
                .setCallback(new PermissionUtil.Callback() {
                    @Override
                    public void onResult(boolean result) {
                        Log.d(TAG, "Permission:" + permission + ", result:" + result);
                        if (!result) {
                            RequestPermission(activity, permission);
                        }
                    }
                })
                .build()
                .request();
        return false;
    }
}
