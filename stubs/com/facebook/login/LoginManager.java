// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager): login starts the intent
// StandInDialogs.ACTION_LOGIN for result (request code FacebookSdk.getCallbackRequestCodeOffset(), 10005).
// A returned RESULT_OK intent with StandInDialogs.EXTRA_USER_ID (optional EXTRA_USER_NAME, EXTRA_USER_EMAIL)
// makes a new AccessToken for that user (current token, the requested permissions, 60 days) -> onSuccess;
// RESULT_OK without a user id or EXTRA_ERROR -> onError; anything else -> onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.StandInDialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private Set<String> requestedPermissions = new HashSet<String>();

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(FacebookSdk.getCallbackRequestCodeOffset(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return StandInDialogs.deliver(resultCode, data, callback,
                                new StandInDialogs.ResultParser<LoginResult>() {
                                    @Override
                                    public LoginResult parse(Intent data) throws FacebookException {
                                        return loginResult(data);
                                    }
                                });
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
        Intent intent = new Intent(StandInDialogs.ACTION_LOGIN);
        intent.putStringArrayListExtra(StandInDialogs.EXTRA_PERMISSIONS, new ArrayList<String>(requestedPermissions));
        StandInDialogs.start(activity, intent, FacebookSdk.getCallbackRequestCodeOffset(), callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private LoginResult loginResult(Intent data) {
        String userId = data == null ? null : data.getStringExtra(StandInDialogs.EXTRA_USER_ID);
        if (userId == null || userId.isEmpty()) {
            throw new FacebookException("Login result has no user id");
        }
        AccessToken token = new AccessToken(
                "EAA" + UUID.randomUUID().toString().replace("-", ""),
                userId,
                data.getStringExtra(StandInDialogs.EXTRA_USER_NAME),
                data.getStringExtra(StandInDialogs.EXTRA_USER_EMAIL),
                requestedPermissions,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token, new HashSet<String>(requestedPermissions));
    }
}
