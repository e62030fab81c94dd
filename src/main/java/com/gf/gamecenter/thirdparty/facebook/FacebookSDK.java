/*
 * Handles Facebook login and photo sharing for the SDK. init sets up the Facebook SDK and one
 * shared CallbackManager. login either reuses a valid current access token or registers a login
 * callback on that manager and opens the authorization screen. Both paths end in requestUserInfo,
 * which fetches id, name and email with a Graph "me" request and reports success or failure to the
 * stored EventCallback. Share results go to EventDispatcher instead. The host activity must
 * forward its onActivityResult here, because callbacks registered on the manager fire only when it
 * receives those results.
 */
package com.gf.gamecenter.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.fbgift.activity.GiftActivity;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook SDK 登录功能、分享功能.
 */

public class FacebookSDK {
    private static final String TAG = "FacebookSDK";

    private static CallbackManager mCallbackManager; // 回调管理器
    /**
     * Holds the caller of the most recent login; a new login replaces it, so a result still
     * pending from an earlier login is delivered to the newer callback.
     */
    private static EventCallback mCallback;

    /**
     * 初始化
     *
     * @param context Application Context
     */
    public static void init(Context context) {
        // login and sharePhoto register their callbacks on mCallbackManager, which stays null
        // until this method runs.
        FacebookSdk.sdkInitialize(context);
        // 设置是否开启调试模式
        FacebookSdk.setIsDebugEnabled(ManifestUtil.ENABLE_DEBUG);
        // 打印Facebook事件日志
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // 初始化Callback管理器，用于接受各种Facebook的回调事件
        mCallbackManager = CallbackManager.Factory.create();

        Logger.info(TAG, "init");
    }

    // -------------------------------------- 登录 ----------------------------------------
    /**
     * 登录Facebook
     *
     * @param activity 用于打开Facebook授权Activity
     * @param callback 回调Callback
     */
    public static void login(Activity activity, EventCallback callback) {
        // Stored before the token check because both the auto-login and first-login paths report
        // through it.
        mCallback = callback;
        // 判断登陆状态
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // accessToken不为空，并且未过期
        if (accessToken != null && !accessToken.isExpired()) {
            Logger.debug(TAG, "AccessToken is Available. Auto Login");
            // A valid, unexpired token skips the authorization screen and goes straight to the
            // profile request.
            requestUserInfo(accessToken);
            return;
        } else if (accessToken != null) {
            Logger.debug(TAG, "AccessToken has expired. First Login.");
        } else {
            Logger.debug(TAG, "AccessToken is null. First Login.");
        }
        // 注册登录回调
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    // 成功时回调
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A fresh token from the login result is used for the same profile request
                        // as auto-login.
                        Logger.debug(TAG, "Login Successful.");
                        requestUserInfo(loginResult.getAccessToken());
                    }
                    // 取消时回调
                    @Override
                    public void onCancel() {
                        Logger.debug(TAG, "Login Cancel.");
                        // Cancel and error are reported the same way, as FAIL with empty account
                        // fields.
                        getAccountFailed();
                    }
                    // 出错时回调
                    @Override
                    public void onError(FacebookException error) {
                        Logger.error(TAG, "Login Failed. Error:" + error.toString());
                        getAccountFailed();
                    }
                });
        // 打开Facebook授权Activity
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * 退出登录
     */
    public static void logout() {
        Logger.debug(TAG, "Logout");
        // Clears Facebook's login state only; mCallback is left as it was.
        LoginManager.getInstance().logOut();
    }

    /**
     * 启动Facebook礼物页面
     *
     * @param activity activity
     */
    public static void startFBActivity(Activity activity) {
        Logger.debug(TAG, "Start FB Activity.");
        // A null activity is only logged; no result is reported to any callback.
        if (activity == null) {
            Logger.error(TAG, "Start Facebook activity failed. Context is null.");
        } else {
            GiftActivity.startForGift(activity);
        }
    }

    /**
     * 调用Facebook Callback Manager的onActivityResult，目的是响应回调事件
     *
     * @param requestCode IntentID
     * @param resultCode  the result of Activity
     * @param data        Intent
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        // Without init the manager is null and the result is dropped, so pending login or share
        // callbacks never fire.
        if (mCallbackManager != null) {
            // 调用Facebook Callback Manager的onActivityResult，目的是响应回调事件
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 发起Facebook用户资料请求
     */
    private static void requestUserInfo(AccessToken accessToken) {
        Logger.debug(TAG, "Begin request user info with access token.");
        GraphRequest graphRequest = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object counts as failure without checking the response; the
                        // response error is checked only when an object came back.
                        if (object == null) {
                            Logger.error(TAG, "onCompleted, object = null");
                            getAccountFailed();
                        } else {
                            Logger.debug(TAG, "onCompleted, object = " + object.toString());
                            if (response.getError() == null) {
                                String id = "";
                                String name = "";
                                String email = "";
                                try {
                                    // getString throws when "id" is missing; the exception is
                                    // caught and id stays "", which getAccountResult then reports
                                    // as failure. name and email fall back to "".
                                    id = object.getString("id");
                                    name = object.optString("name", "");
                                    email = object.optString("email", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Logger.debug(TAG, "Request Complete, id:" + id + ", name:" + name + ", email:" + email);
                                getAccountResult(id, name, email);
                            } else {
                                getAccountFailed();
                            }
                        }
                    }
                });
        Bundle param = new Bundle();
        // Email is requested, but login asks only for public_profile, so it can come back empty.
        param.putString("fields", "id,name,email");
        graphRequest.setParameters(param);
        graphRequest.executeAsync();
    }

    // 处理获取账户返回结果
    private static void getAccountResult(String id, String name, String email) {
        // An empty name is replaced by the id, so id "123" with name "" is reported with name
        // "123".
        if (StringUtil.isEmpty(name)) {
            name = id; // 如果名称为空，使用id替代
        }
        if (mCallback != null) {
            // Because name already falls back to id, this in effect fails only when id is empty.
            if (StringUtil.isEmpty(id) || StringUtil.isEmpty(name)) {
                getAccountFailed();
            } else {
                // The platform label "Facebook" is fixed, so the receiver can tell this
                // third-party login apart from others.
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, id, "Facebook", name, email);
            }
        }
    }

    // 处理获取账户失败结果
    private static void getAccountFailed() {
        if (mCallback != null) {
            // Does nothing when no login caller is stored, as in a share-only flow.
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "Facebook", "", "");
        }
    }

    // -------------------------------------- 分享 ----------------------------------------
    public static void sharePhoto(Activity activity, String photoPath) {
        // decodeFile returns null when the path cannot be read or decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // The share callback is registered on the shared manager under request code 10005, so it
        // fires only after onActivityResult is forwarded here.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                Logger.debug(TAG, "Share Photo Successful.");
                // Share outcomes go to EventDispatcher, not to the login callback stored in
                // mCallback.
                EventDispatcher.getInstance().shareResult(ErrorCode.SUCCESS);
            }

            @Override
            public void onError(FacebookException e) {
                Logger.error(TAG, "Share Photo Error. Error:" + e.toString());
                EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
            }

            @Override
            public void onCancel() {
                // A cancelled share is logged as an error and reported as FAIL, the same as a real
                // error.
                Logger.error(TAG, "Share Photo Cancel.");
                EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
            }
        }, 10005);
        // FEED mode can't show photo content, so the dialog picks its mode.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

}
