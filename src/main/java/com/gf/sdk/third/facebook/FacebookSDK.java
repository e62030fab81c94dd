/*
 * Handles Facebook login, photo sharing and opening the gift screen, sharing one CallbackManager
 * that init creates. login keeps the caller's EventCallback. It then either reuses a valid cached
 * access token or registers a login callback and opens the login flow. Both paths end in
 * requestUserInfo, which asynchronously fetches id, name and email and reports success or failure
 * through getAccountResult or getAccountFailed. The host activity must forward its results to
 * onActivityResult, or the login and share callbacks never fire.
 */
package com.gf.sdk.third.facebook;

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
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.fbgift.activity.GiftActivity;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {

    private static final String TAG = "FacebookSDK";
    /**
     * Created in init and used by the login and share callbacks. While it is null,
     * onActivityResult forwards nothing.
     */
    private static CallbackManager mCallbackManager = null;
    /**
     * Caller of the most recent login; each call overwrites it. Results are dropped if it is null.
     */
    private static EventCallback mCallback = null;
    /**
     * Token string of the last access token used for a profile request, set before that request is
     * sent.
     */
    private static String fb_token;

    public static String getFb_token() {
        return fb_token;
    }

    public static void setFb_token(String token) {
        fb_token = token;
    }

    /**
     * Must run before login or sharePhoto, because they register callbacks with mCallbackManager.
     */
    public static void init(Context context) {
        FacebookSdk.setIsDebugEnabled(ManifestUtil.ENABLE_DEBUG);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        mCallbackManager = CallbackManager.Factory.create();

        Logger.info(TAG, "init");
    }

    public static void login(Activity activity, EventCallback callback) {
        mCallback = callback;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A valid cached token skips the login screen and goes straight to the profile request. An
        // expired or missing token falls through to a new login.
        if (accessToken != null && !accessToken.isExpired()) {
            Logger.debug(TAG, "AccessToken is Available. Auto Login");
            requestUserInfo(accessToken);
        } else {
            if (accessToken != null) {
                Logger.debug(TAG, "AccessToken has expired. First Login.");
            } else {
                Logger.debug(TAG, "AccessToken is null. First Login.");
            }

            // The login callback is registered on each non-cached login, just before the login
            // screen is launched. Cancel and error both report failure.
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Logger.debug(TAG, "Login Successful.");
                    AccessToken accessToken = result.getAccessToken();
                    requestUserInfo(accessToken);
                }

                @Override
                public void onCancel() {
                    Logger.debug(TAG, "Login Cancel.");
                    getAccountFailed();
                }

                @Override
                public void onError(FacebookException e) {
                    Logger.error(TAG, "Login Failed. Error:" + e.toString());
                    getAccountFailed();
                }
            });

            // Only public_profile is requested, so email may be absent. requestUserInfo then
            // defaults it to an empty string.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    public static void logout() {
        Logger.debug(TAG, "Logout");

        LoginManager.getInstance().logOut();
    }

    public static void startFBActivity(Activity activity) {
        Logger.debug(TAG, "Start FB Activity.");

        if (activity == null) {
            Logger.error(TAG, "Start Facebook activity failed. Context is null.");
            return;
        }

        GiftActivity.startForGift(activity);
    }

    /**
     * The host activity's result is passed to the shared CallbackManager, which dispatches it to
     * the login or share callbacks.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void requestUserInfo(AccessToken accessToken) {
        Logger.debug(TAG, "Begin request user info with access token.");
        // The token is stored before the request runs, so getFb_token returns it even if the
        // profile fetch fails.
        setFb_token(accessToken.getToken());

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    Logger.error(TAG, "onCompleted, object = null");
                    getAccountFailed();
                    return;
                }
                Logger.debug(TAG, "onCompleted, object = " + object.toString());

                // If "id" is missing, getString throws and the exception is only printed. The id
                // stays empty, and getAccountResult turns that into a failure.
                if (response.getError() == null) {
                    String id = "", name = "", email = "";
                    try {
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
        });
        Bundle params = new Bundle();
        // Only these three fields are asked for from the me endpoint.
        params.putString("fields", "id,name,email");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * An empty name falls back to the id. For example, id "123" with name "" reports account name
     * "123". An empty id reports failure instead.
     */
    private static void getAccountResult(String id, String name, String email) {
        String accName = name;
        if (StringUtil.isEmpty(name)) {
            accName = id;
        }
        if (mCallback != null) {
            if (StringUtil.isEmpty(id) || StringUtil.isEmpty(accName)) {
                getAccountFailed();
            } else {
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, id, "Facebook", accName, email);
            }
        }
    }

    /**
     * Failure is reported with empty id, name and email and the "Facebook" platform tag.
     */
    private static void getAccountFailed() {
        if (mCallback != null) {
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "Facebook", "", "");
        }
    }


    /**
     * Share outcome for sharePhoto: an error and a cancel both arrive through onFailure, with
     * different messages.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * Decodes the file into a bitmap and shares it as a single photo through the share dialog. The
     * result goes to the optional callback through the shared CallbackManager.
     */
    public static void sharePhoto(Activity activity, String filePath, final Callback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailure("Share Photo Error. Error:" + error.toString());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailure("Share Photo Cancel.");
                }
            }
        }, 0x2715);
        // AUTOMATIC mode lets the share dialog pick how the content is shown.
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
}
