/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInClient): the
 * intent of the sign-in screen (its caller starts it for result) and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, mOptions.mRequestEmail);
        return intent;
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Tasks.forResult(null);
    }
}
