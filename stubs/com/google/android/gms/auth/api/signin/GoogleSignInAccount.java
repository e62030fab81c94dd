/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the
 * signed-in Google account.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stores only id, name, email; the real account has more.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final String mEmail;

    GoogleSignInAccount(String id, String displayName, String email) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }
}
