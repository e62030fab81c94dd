/*
 * Static entry point for Google sign-in, Play billing and price lookup. login stores the activity
 * and callback, then starts the sign-in intent with request code 10000; the result comes back
 * through onActivityResult or onStart and goes once to the EventCallback. pay and getGoodsInfo
 * each create a new GooglePay kept in mGooglePay, so onActivityResult (code 10001) and onDestroy
 * reach only the latest one. The host activity must forward onActivityResult, onStart and
 * onDestroy.
 */
package com.gf.gamecenter.thirdparty.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gf.gamecenter.GFGameApplication;
import com.gf.gamecenter.bean.OrderInfo;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.StringUtil;
import com.gf.gamecenter.utils.ToastUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class GoogleSDK{
    private static final String TAG = "GoogleSDK";
    /**
     * Replaced on every pay or getGoodsInfo call; it is volatile because getGoodsInfo assigns it
     * on a background thread.
     */
    private static volatile GooglePay mGooglePay;
    private static Activity mActivity;
    private static GoogleSignInClient mGoogleSignInClient;
    private static EventCallback mCallback;

    public static boolean isGooglePlayServiceAvailable() {
        // Any status other than SUCCESS, such as missing, disabled or needing an update, counts as
        // unavailable.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GFGameApplication.getAppContext());
        Logger.debug(TAG, "Check Google Play Service available result:" + result);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * 获取谷歌商品
     * @param activity
     */
    public static void getGoodsInfo(final Activity activity, final List<String> skuList) {
        Logger.debug(TAG, "getGoodsInfo" + skuList.toString());
        if(activity == null){
            Logger.error(TAG, "Purchase failed. Context is null.");
            return;
        }
        if(!isGooglePlayServiceAvailable()){
            ToastUtil.showWithMsg("Google Play Services are not available.");
            return;
        }
        // The GooglePay is created and its setup started off the calling thread; its result
        // arrives through EventDispatcher, not as a return value.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGooglePay = new GooglePay(activity);
                mGooglePay.getGoodsInfo(skuList);
            }
        });
        thread.start();
    }

    /**
     * 登陆接口
     * @param activity
     * @param callback
     */
    public static void login(Activity activity, EventCallback callback) {
        if (activity == null) {
            Logger.error(TAG, "Login failed. Context is null.");
            return;
        }
        // onStart also uses mActivity, so onStart reports an account only after login has been
        // called.
        mActivity = activity;
        mCallback = callback;
        signIn();
    }

    /**
     * 登出接口
     */
    public static void logout() {
        if (mGoogleSignInClient == null) {
            Logger.error(TAG, "Logout failed. GoogleSignInClient is null.");
            return;
        }
        mGoogleSignInClient.signOut();
        Logger.debug(TAG, "Logout Successful.");
    }

    /**
     * 支付
     * @param activity
     * @param orderInfo
     */
    public static void pay(Activity activity, final OrderInfo orderInfo) {
        if(activity == null){
            Logger.error(TAG, "Purchase failed. Context is null.");
            return;
        }
        if(!isGooglePlayServiceAvailable()){
            ToastUtil.showWithMsg("Google Play Services are not available.");
            return;
        }
        final Activity payActivity = activity;
        // Posted to the main looper, so the GooglePay is built and setup begins on the UI thread
        // whatever thread called pay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mGooglePay = new GooglePay(payActivity);
                mGooglePay.pay(orderInfo);

            }
        });
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // 10000 is the sign-in request started in signIn, and 10001 is the purchase flow started
        // by GooglePay. Sign-in results and unknown codes return false; only the purchase branch
        // returns whether the helper handled the result.
        if (requestCode == 10000) {
            if(data == null){
                Logger.error(TAG, "Login failed. Data is null.");
                return false;
            }
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (requestCode == 10001 && mGooglePay != null) {
            return mGooglePay.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public static void onStart() {
        if(mActivity != null){
            // Reports a still-signed-in account by the same path as a fresh sign-in. A null
            // account is only logged, and once mCallback is cleared nothing more is reported.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            getAccountResult(account);
        }
    }

    public static void onDestroy() {
        if(mGooglePay != null){
            mGooglePay.onDestroy();
        }
    }

    private static void signIn() {
        // Requests the default sign-in data plus the email, which getAccountResult passes on to
        // the callback.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Logger.debug(TAG, "Init Successful.");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, 10000);
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the status code
            // is logged and FAIL is reported.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            getAccountResult(account);
        } catch (ApiException e) {
            Logger.error(TAG, "Handle sign in result failed. Code:" + e.getStatusCode());
            getAccountFailed(e);
        }

    }

    private static void getAccountResult(GoogleSignInAccount account) {
        if(account == null){
            Logger.error(TAG, "Get account info failed. Account is null.");
            return;
        }
        try{
            String uid = account.getId();
            String name = account.getDisplayName();
            String email = account.getEmail();
            Logger.debug(TAG, "Login successful, id:" + uid + ", name:" + name + ", email:" + email);
            if(mCallback != null){
                // An account with no id or no display name is reported as FAIL with empty fields.
                if(StringUtil.isEmpty(uid) || StringUtil.isEmpty(name)){
                    mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "Google", "", "");
                }else{
                    mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, uid, "Google", name, email);
                }
                // One result for each login call.
                mCallback = null;
            }
        }catch (Exception e){
            Logger.error(TAG, "Get account info failed.");
            getAccountFailed(e);
        }
    }

    private static void getAccountFailed(Exception e){
        e.printStackTrace();
        if(mCallback != null){
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "Google", "", "");
        }
    }

}
