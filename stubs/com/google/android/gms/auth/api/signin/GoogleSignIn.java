/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): the sign-in
 * screen is started for result with the client's intent; its result intent carries the account
 * as extras (EXTRA_ID, EXTRA_DISPLAY_NAME, EXTRA_EMAIL), read here into a Task. A result without
 * an account id (cancelled) fails with ApiException SIGN_IN_CANCELLED. The account signed in last
 * is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount sLastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled."));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL));
        sLastAccount = account;
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }
}
