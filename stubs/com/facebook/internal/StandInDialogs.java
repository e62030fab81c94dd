// Stand-in for the Facebook Android SDK's dialog plumbing (login, share, game request): the intent a dialog
// starts for result and how the intent it returns becomes a callback. Not a vendor API: the names below are
// the contract a test (or a handler activity) uses to answer a dialog.
//   started intent: action ACTION_LOGIN / ACTION_SHARE / ACTION_GAME_REQUEST, request code
//                   FacebookSdk.getCallbackRequestCodeOffset() (10005) unless the caller gave another.
//   returned intent: EXTRA_ERROR set -> onError(message); else RESULT_OK -> onSuccess; else onCancel.
package com.facebook.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class StandInDialogs {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";

    // extras of the started intents
    public static final String EXTRA_PERMISSIONS = "permissions";     // login: ArrayList<String>
    public static final String EXTRA_MODE = "mode";                   // share: ShareDialog.Mode name
    public static final String EXTRA_CONTENT_URL = "content_url";     // share link
    public static final String EXTRA_TITLE = "title";                 // share link, game request
    public static final String EXTRA_DESCRIPTION = "description";     // share link
    public static final String EXTRA_IMAGE_URL = "image_url";         // share link
    public static final String EXTRA_PHOTO_COUNT = "photo_count";     // share photo: int
    public static final String EXTRA_MESSAGE = "message";             // game request

    // extras of the returned intents
    public static final String EXTRA_ERROR = "error";                 // any dialog: error message
    public static final String EXTRA_USER_ID = "user_id";             // login: required on RESULT_OK
    public static final String EXTRA_USER_NAME = "name";              // login: optional
    public static final String EXTRA_USER_EMAIL = "email";            // login: optional
    public static final String EXTRA_POST_ID = "post_id";             // share: optional
    public static final String EXTRA_REQUEST_ID = "request_id";       // game request: optional
    public static final String EXTRA_RECIPIENTS = "to";               // game request: String[]

    public interface ResultParser<RESULT> {
        RESULT parse(Intent data) throws FacebookException;
    }

    private StandInDialogs() {
    }

    public static void start(Activity activity, Intent intent, int requestCode, FacebookCallback<?> callback) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("No activity handles " + intent.getAction()));
            }
        }
    }

    public static <RESULT> boolean deliver(int resultCode, Intent data, FacebookCallback<RESULT> callback,
                                           ResultParser<RESULT> parser) {
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode == Activity.RESULT_OK) {
            RESULT result;
            try {
                result = parser.parse(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return true;
            }
            callback.onSuccess(result);
        } else {
            callback.onCancel();
        }
        return true;
    }
}
