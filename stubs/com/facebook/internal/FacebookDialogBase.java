// Stand-in for the Facebook Android SDK (com.facebook.internal.FacebookDialogBase): a dialog that starts an
// intent for result on its activity and turns the returned intent into the registered callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private int requestCode = FacebookSdk.getCallbackRequestCodeOffset();
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        registerCallback(callbackManager, callback, requestCode);
    }

    public final void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback,
                                       int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return StandInDialogs.deliver(resultCode, data, callback, new StandInDialogs.ResultParser<RESULT>() {
                    @Override
                    public RESULT parse(Intent data) throws FacebookException {
                        return parseResult(data);
                    }
                });
            }
        });
    }

    public void show(CONTENT content) {
        showIntent(createIntent(content));
    }

    protected final void showIntent(Intent intent) {
        StandInDialogs.start(activity, intent, requestCode, callback);
    }

    protected abstract Intent createIntent(CONTENT content);

    /** Builds the success result from the returned intent (which may be null). */
    protected abstract RESULT parseResult(Intent data) throws FacebookException;
}
