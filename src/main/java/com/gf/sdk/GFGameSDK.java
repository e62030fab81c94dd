/*
 * A singleton entry point for a game SDK: init() checks the activity, the callback and the
 * manifest keys, then calls SDKConfig.init(), and the rest of setup happens when a message with
 * what 2 reaches mHandler. mHandler runs every account flow as pairs of start and finish messages.
 * A start case shows progress and calls a behavior class. A finish case dismisses progress and
 * reports the result or shows the error, and the register, bind, change-password and reset finish
 * cases each queue a new email login. The SDKConfig inited and logined flags are shared state that
 * gate login(), pay() and screenshot sharing. The game must forward its Activity lifecycle calls
 * and onActivityResult so Google, Facebook and the screenshot listener stay in step.
 */
package com.gf.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.bean.GFUser;
import com.gf.sdk.bean.GameConfig;
import com.gf.sdk.bean.OrderInfo;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.behavior.AccountLogin;
import com.gf.sdk.behavior.AccountLogout;
import com.gf.sdk.behavior.AccountRegister;
import com.gf.sdk.behavior.BindBehavior;
import com.gf.sdk.behavior.DataBehavior;
import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.behavior.PasswordBehavior;
import com.gf.sdk.behavior.VerifycodeBehavior;
import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.third.AppsFlyerSDK;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.third.fcm.FcmSDK;
import com.gf.sdk.third.google.GooglePay;
import com.gf.sdk.third.google.GoogleSDK;
import com.gf.sdk.third.google.util.QueryCallback;
import com.gf.sdk.transaction.TransactionHelper;
import com.gf.sdk.transaction.TransactionScanner;
import com.gf.sdk.ui.GFAccountMenuActivity;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.ui.GFForgotPasswordActivity;
import com.gf.sdk.ui.GFHomeActivity;
import com.gf.sdk.ui.GFResetPasswordActivity;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.ToastUtil;
import com.gf.sdk.views.FloatCircleManager;
import com.google.gson.Gson;
import com.rendanex.third.line.share.LineShare;
import com.rendanex.utils.screenshot.ScreenShotManager;
import com.rendanex.utils.shareview.ShareView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the SDK's main class. It offers the APIs for SDK init\login and pay etc. 
 *
 */
public class GFGameSDK {
    /**
     * Created on the first getInstance() call; the constructor also builds mHandler.
     */
    private static GFGameSDK _instance;

    private static final String TAG = "Main";

    /**
     * Event codes for setGameInfo(); only ENTER_GAME and LEVEL_UP have branches there, so
     * CREATE_ROLE does nothing.
     */
    public static final int CREATE_ROLE = 0;
    public static final int ENTER_GAME = 1;
    public static final int LEVEL_UP = 2;

    /**
     * Values of the type argument of shareImage(); any other value shares nothing and dispatches
     * no shareResult.
     */
    public static final int SHARE_TYPE_FACEBOOK = 0;
    public static final int SHARE_TYPE_LINE = 1;

    /**
     * Set by init() after the null checks and used later for the screenshot listener and
     * getGoodsInfo(); it stays null until init() has passed those checks.
     */
    private Activity mActivity;


    //截屏分享
    private ScreenShotManager screenShotManager;

    /**
     * The first call builds mHandler with the no-argument Handler constructor, which binds it to
     * the calling thread's Looper and throws on a thread without one, so the first call must come
     * from a thread with a Looper, such as the main thread.
     */
    public static GFGameSDK getInstance() {
        if (_instance == null) {
            synchronized (GFGameSDK.class) {
                _instance = new GFGameSDK();
            }
        }
        return _instance;
    }

    /**
     * Returns the activity stored by init(), or null if init() has not yet reached that
     * assignment.
     */
    public Activity getGameActivity(){
        return mActivity;
    }

    private GFGameSDK() {
    }

    /**
     * GF SDK init, please init first before all the other operation.
     * Recommend init in Activity's onCreate method in your first Activity 
     * 
     * @param activity the game activity
     * @param callback the callback object which to set !!! never null !!!
     */
    public void init(Activity activity, GFGameSDKCallback callback) {
        // A null activity or callback fails at once through EventDispatcher; the given callback
        // has not been registered at this point.
        if (activity == null)
        {
            Logger.error(TAG, "SDK init fail, context is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }
        if (callback == null)
        {
            Logger.error(TAG, "SDK init fail, callback is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // A completed init blocks a second call, but a failed one leaves the flag false, so init()
        // may be retried.
        if (SDKConfig.getInstance().isInited()){
            Logger.error(TAG, "SDK has already inited.");
            return;
        }

        // Missing Play Services only shows a toast; init carries on.
        if (!GoogleSDK.isGooglePlayServiceAvailable()) {
            ToastUtil.showWithMsg("Google Play Services are not available.");
        }

        // The callback is registered before the key check so that the FAIL for missing manifest
        // keys below reaches this callback.
        EventDispatcher.getInstance().setOuterCallback(callback);

        mActivity = activity;
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        // Any of the three manifest values being empty ends init with FAIL; SDKConfig is never
        // started.
        if (StringUtil.isEmpty(gameId) || StringUtil.isEmpty(appId) || StringUtil.isEmpty(secretKey)){
            Logger.error(TAG, "SDK init fail, appid, gameid or appkey is incorrect.");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // Setup continues in mHandler case 2 once that message arrives with the result and the
        // game config JSON.
        SDKConfig.getInstance().init();
    }

    /**
     * Central dispatcher: msg.obj carries an Object[] whose layout depends on msg.what. Each start
     * case calls a behavior, and the matching finish case reads that behavior's result. A wrong
     * element type or a short array makes a cast or index fail.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // objs stays null when obj is not an Object[], and every case below indexes it.
            Object[] objs = null;
            if (msg.obj instanceof Object[]) {
                objs = (Object[]) msg.obj;
            }
            switch (msg.what) {
                // init
                case 2:
                    // 初始化结果
                    ErrorCode errorCode = (ErrorCode) objs[0];
                    // On success the config is stored before the other steps because
                    // initScreenshotListener() and later calls read it. The inited flag is set
                    // last, so login() and pay() stay rejected until every step has run.
                    if (errorCode == ErrorCode.SUCCESS) {
                        String gameJsonStr = (String) objs[1];
                        Gson gson = new Gson();
                        GameConfig gameConfig = gson.fromJson(gameJsonStr, GameConfig.class);
                        SDKConfig.getInstance().setConfig(gameConfig);
                        AccountUtil.getInstance().init();
                        FacebookSDK.init(GFGameApplication.getAppContext());
                        scan();
                        initScreenshotListener(mActivity);
                        SDKConfig.getInstance().setInited(true);
                    } else {
                        // On failure inited stays false, so init() can be called again; the result
                        // is still dispatched below in both branches.
                        Logger.error(TAG, "SDK init failed, code = " + errorCode);
                    }
                    EventDispatcher.getInstance().initResult(errorCode);
                    break;
                // login start
                case 3:
                    Logger.debug(TAG, "LOGIN_START");
                    // Layout: activity, email, password, type, and for types 2 and 3 also a token
                    // and an avatar at indices 4 and 5. Types 0 and 1 read only four elements,
                    // which is why the finish cases below send four-element arrays with type 1.
                    GFBaseActivity activity = (GFBaseActivity) objs[0];
                    activity.showProgress();
                    final String email = (String) objs[1];
                    final String password = (String) objs[2];
                    int type = (int) objs[3];

                    // login type: 0 guest, 1 email, 2 facebook, 3 google
                    switch (type){
                        case 1:
                            AccountLogin.login(email, password, activity);
                            break;
                        case 2:
                            String fbToken = (String) objs[4];
                            String fbHead = (String) objs[5];
                            AccountLogin.thirdLogin(email, fbToken, password, fbHead, activity);
                            break;
                        case 3:
                            String googleToken = (String) objs[4];
                            String googleHead = (String) objs[5];
                            AccountLogin.thirdLogin(email, googleToken, password, googleHead, activity);
                            break;
                        case 0:
                            AccountLogin.guestLogin(activity);
                            break;
                    }
                    break;
                // login finish
                case 4:
                    Logger.debug(TAG, "LOGIN_FINSH");
                    // Layout: result, user JSON, login type, activity.
                    ErrorCode loginResult = (ErrorCode) objs[0];
                    String userJson = (String) objs[1];
                    int loginType = (int) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.dismissProgress();
                    if (loginResult == ErrorCode.SUCCESS) {
                        GFUser user = JsonHelper.getUserBean(userJson);
                        //根据登录类型，将对应的loginType赋值
                        user.setAccountType(loginType);

                        // When a session already exists, the account is only updated and the UI
                        // closed: no new session state, no analytics and no loginResult is
                        // dispatched. The return also skips the final break.
                        if (SDKConfig.getInstance().isLogined()) {
                            Logger.info(TAG, "User has logined.");
                            AccountUtil.getInstance().updateAccount(user);
                            activity.finish();
                            return;
                        }

                        String userId = user.getUid();
                        String token = user.getToken();
                        // This branch switches account, marks the session logged in and shows the
                        // floating circle before any tracking and before the result is dispatched.
                        AccountUtil.getInstance().switchAccount(user);
                        SDKConfig.getInstance().setLogined(true);
                        FloatCircleManager.getInstance().show();

                        AppsFlyerSDK.trackLogin(userId);

                        FacebookEvent.logEvent("SDKLogin");
                        
                        // Sends one extra Facebook event per login type, for example type 2 logs
                        // "FBLogin"; unknown types log only "SDKLogin".
                        switch (loginType) {
                            case 0:
                                FacebookEvent.logEvent("GuestLogin");
                                break;
                            case 1:
                                FacebookEvent.logEvent("EmailLogin");
                                break;
                            case 2:
                                FacebookEvent.logEvent("FBLogin");
                                break;
                            case 3:
                                FacebookEvent.logEvent("GoogleLogin");
                                break;
                                
                            default:
                                break;
                        }
                        // close login UI
                        activity.finish();
                        // The game hears of the login only after the login UI has been finished.
                        EventDispatcher.getInstance().loginResult(loginResult, userId, token);
                    } else {
                        // On failure the UI stays open with the error shown and nothing is
                        // dispatched to the game.
                        SnackbarUtil.showErrorCode(activity, loginResult);
                    }
                    break;
                // register start
                case 5:
                    Logger.debug(TAG, "REGIST_START");
                    // Layout: email, password, activity.
                    final String registerEmail = (String) objs[0];
                    final String registerPassword = (String) objs[1];
                    activity = (GFBaseActivity) objs[2];
                    activity.showProgress();

                    AccountRegister.register(registerEmail, registerPassword, activity);
                    break;
                // register finish
                case 6:
                    Logger.debug(TAG, "REGIST_FINSH");
                    ErrorCode registerResult = (ErrorCode) objs[0];
                    String registerUserJson = (String) objs[1];
                    activity = (GFBaseActivity) objs[2];
                    activity.dismissProgress();
                    if (registerResult == ErrorCode.SUCCESS) {
                        GFUser registerUser = JsonHelper.getUserBean(registerUserJson);
                        // A successful registration chains straight into an email login (type 1)
                        // using the email and password from the returned user JSON, so the user
                        // lands in case 4 without signing in again.
                        Message loginMsg = Message.obtain();
                        loginMsg.what = 3;
                        loginMsg.obj = new Object[] { activity, registerUser.getEmail(), registerUser.getPassword(),
                                1 };
                        mHandler.sendMessage(loginMsg);

                        FacebookEvent.logEvent("Registration");
                    } else {
                        SnackbarUtil.showErrorCode(activity, registerResult);
                    }
                    break;
                // bind email start
                case 7:
                    Logger.debug(TAG, "BIND_START");
                    // Layout: email, password, verification code, activity.
                    String bindEmail = (String) objs[0];
                    String bindPassword = (String) objs[1];
                    String verCode = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.showProgress();
                    BindBehavior.bindEmail(bindEmail, bindPassword, verCode, activity);
                    break;
                // bind email finish
                case 8:
                    Logger.debug(TAG, "BIND_FINSH");
                    ErrorCode bindResult = (ErrorCode) objs[0];
                    // Index 1 is not read here; the layout is result, unused, activity, email,
                    // password.
                    activity = (GFBaseActivity) objs[2];
                    activity.dismissProgress();
                    String bindResultEmail = (String) objs[3];
                    String bindResultPassword = (String) objs[4];
                    // After a successful bind the handler logs in again by email with the
                    // credentials carried in the message.
                    if (bindResult == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(activity, "gf_toast_bind_email_success");
                        Message bindSsthMsg = Message.obtain();
                        bindSsthMsg.what = 3;
                        bindSsthMsg.obj = new Object[] { activity, bindResultEmail, bindResultPassword,
                                1 };
                        mHandler.sendMessage(bindSsthMsg);
                    } else {
                        SnackbarUtil.showErrorCode(activity, bindResult);
                    }
                    break;
                // change psw start
                case 9:
                    Logger.debug(TAG, "CHANGE_START");
                    String oldPassword = (String) objs[0];
                    String newPassword = (String) objs[1];
                    String confirmPassword = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.showProgress();
                    PasswordBehavior.changePassword(oldPassword, newPassword, confirmPassword, activity);
                    break;
                // change psw finish
                case 10:
                    Logger.debug(TAG, "CHANGE_FINSH");
                    // Layout: result, user JSON, new password, activity.
                    ErrorCode changeResult = (ErrorCode) objs[0];
                    String changeUserJson = (String) objs[1];
                    String changeNewPassword = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.dismissProgress();
                    // The email is taken from the user JSON before the result is checked, and a
                    // success relogs in by email with the new password.
                    GFUser changeUser = AccountUtil.getInstance().getUserBean(changeUserJson);
                    String changeEmail = changeUser.getEmail();
                    if (changeResult == ErrorCode.SUCCESS) {
                        Message chageSsthMsg = Message.obtain();
                        chageSsthMsg.what = 3;
                        chageSsthMsg.obj = new Object[] { activity, changeEmail, changeNewPassword,
                                1 };
                        mHandler.sendMessage(chageSsthMsg);
                    } else {
                        SnackbarUtil.showErrorCode(activity, changeResult);
                    }
                    break;
                // get ver code start
                case 11:
                    Logger.debug(TAG, "GETVERCODE_START");
                    // Layout: email, code, activity; the progress argument 0 here is matched by
                    // dismissProgress(0) in case 12.
                    String vcEmail = (String) objs[0];
                    String vcCode = (String) objs[1];
                    activity = (GFBaseActivity) objs[2];
                    activity.showProgress(0);
                    VerifycodeBehavior.sendEmailCode(vcEmail, vcCode, activity);
                    break;
                // get ver code finish
                case 12:
                    Logger.debug(TAG, "GETVERCODE_FINSH");
                    ErrorCode sendResult = (ErrorCode) objs[0];
                    // This case casts objs[1] to GFForgotPasswordActivity, so only that screen may
                    // send the finish message.
                    GFForgotPasswordActivity forgotPasswordActivity = (GFForgotPasswordActivity) objs[1];
                    forgotPasswordActivity.dismissProgress(0);
                    if (sendResult == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(forgotPasswordActivity, "gf_toast_code_send_success");
                        // On success the screen is told to switch its send state to 1.
                        forgotPasswordActivity.changeSendState(1);
                    } else {
                        SnackbarUtil.showErrorCode(forgotPasswordActivity, sendResult);
                    }
                    break;
                // validate ver code start
                case 13:
                    Logger.debug(TAG, "VALIVERCODE_STRAT");
                    // Layout: email, code type, code, activity; progress uses 1, paired with case
                    // 14.
                    String vEmail = (String) objs[0];
                    int vCodeType = (int) objs[1];
                    String vVerCode = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.showProgress(1);
                    VerifycodeBehavior.validateCode(vEmail, vCodeType, vVerCode, activity);
                    break;
                // validate ver code finish
                case 14:
                    Logger.debug(TAG, "VALIVERCODE_FINSH");
                    ErrorCode validateResult = (ErrorCode) objs[0];
                    String vValEmail = (String) objs[1];
                    int vValVercodeType = (int) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.dismissProgress(1);
                    // A valid code opens the reset screen. The "code" extra carries the integer
                    // code type from the message, not the verification code itself.
                    if (validateResult == ErrorCode.SUCCESS) {
                        Intent i = new Intent();
                        i.putExtra("email", vValEmail);
                        i.putExtra("code", vValVercodeType);
                        ActivityManager.startActivity(activity, GFResetPasswordActivity.class, i);
                    } else {
                        SnackbarUtil.showErrorCode(activity, validateResult);
                    }
                    break;
                // reset psw start
                case 15:
                    Logger.debug(TAG, "RESET_START");
                    // Layout: email, code type, new password, activity.
                    String rEmail = (String) objs[0];
                    int rCodeType = (int) objs[1];
                    String rNewPsw = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.showProgress();
                    PasswordBehavior.resetPassword(rEmail, rCodeType, rNewPsw, activity);
                    break;
                // reset psw finish
                case 16:
                    Logger.debug(TAG, "RESET_FINSH");
                    ErrorCode resetenrollResult = (ErrorCode) objs[0];
                    String resetEmail = (String) objs[1];
                    String resetNewPsw = (String) objs[2];
                    activity = (GFBaseActivity) objs[3];
                    activity.dismissProgress();
                    // A successful reset logs in by email with the new password, the same way the
                    // change and bind flows do.
                    if (resetenrollResult == ErrorCode.SUCCESS) {
                        Message resetSsthMsg = Message.obtain();
                        resetSsthMsg.what = 3;
                        resetSsthMsg.obj = new Object[] { activity, resetEmail, resetNewPsw,
                                1 };
                        mHandler.sendMessage(resetSsthMsg);
                    } else {
                        SnackbarUtil.showErrorCode(activity, resetenrollResult);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Exposes the dispatcher so UI and behavior classes can post the start and finish messages
     * above.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * show the login UI
     * 
     * @param activity calling activity
     */
    public void login(Activity activity) {
        // Needs a non-null activity and a completed init; when a session already exists this only
        // logs and still opens the UI.
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return;
        }
        if (!SDKConfig.getInstance().isInited()) {
            Logger.info(TAG, "SDK should init first!");
            return;
        }
        if (SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "user has logined");
        }

        // A stored account leads to the account menu, otherwise to the home screen; both open
        // without finishing the caller.
        if (AccountUtil.getInstance().existAccount()){
            ActivityManager.startActivityNotFinish(activity, GFAccountMenuActivity.class);
        }else {
            ActivityManager.startActivityNotFinish(activity, GFHomeActivity.class);
        }
    }

    /**
     * 提供游戏调用该方法在游戏中获取商品的信息
     * 
     * @param activity
     * @param goodsId
     * @param callback
     */
    public void requestProduct(final Activity activity, final List<String> goodsId, final QueryCallback callback) {

        // No init or login check is made here; each call builds a new GooglePay and passes it the
        // product IDs and the callback for the query.
        GooglePay pay = new GooglePay(activity);

        pay.createIabHelper(activity, goodsId, callback);
    }

    /**
     * 支付，必须在登陆成功后再去支付
     * 
     * @param order
     * @param activity
     */
    public void pay(Activity activity, GFOrder order) {
        if (activity == null) {
            Logger.debug(TAG, "pay fail, activity is null");
            return;
        }
        // Paying needs both flags from SDKConfig, so it fails quietly before init case 2 and
        // before login case 4 have set them.
        if (!SDKConfig.getInstance().isInited() || !SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "pay fail, not init or not login");
            return;
        }
        // The order must pass its own check before it is wrapped into OrderInfo and sent to Google
        // billing.
        if (!order.check()) {
            Logger.debug(TAG, "pay fail, orderid or productid is null");
            return;
        }

        GoogleSDK.pay(activity, new OrderInfo(order));
    }

    /**
     * 数据统计使用，传人必要的角色信息
     * 
     * @param roleId
     * @param serverId
     * @param roleLevel
     * @param event
     */
    public void setGameInfo(final String roleId, final String serverId, int roleLevel, int event) {
        // Only ENTER_GAME and LEVEL_UP act; any other event value, CREATE_ROLE included, is
        // ignored.
        if (event == GFGameSDK.ENTER_GAME) {
            if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(serverId)) {
                Logger.error(TAG, "setGameInfo fail, role id、server id or server name is null");
                return;
            }
            // The stored role and server IDs also enable share reports in the screenshot listener.
            SDKConfig.getInstance().setRoleId(roleId);
            SDKConfig.getInstance().setServerId(serverId);

            // send data asynchronously 
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread gets its own Looper so DataBehavior.enterGame() can run
                    // code that needs one. Looper.loop() then keeps the thread processing its
                    // queue and returns only if that Looper is quit.
                    Looper.prepare();
                    DataBehavior.enterGame(serverId, roleId);
                    Looper.loop();
                }
            }).start();
            FacebookEvent.logEvent("EnterMainCity");
        } else if (event == GFGameSDK.LEVEL_UP) {
            FacebookEvent.logLevel(roleLevel);
            // LEVEL_UP reads the current user's uid, so it relies on AccountUtil having a current
            // user.
            AppsFlyerSDK.trackLoyalUser(AccountUtil.getInstance().getCurrentUser().getUid(), roleLevel);
        }
    }

    /**
     * 账号注销
     */
    public void logout() {
        // Logout also hides the floating circle that a successful login in case 4 showed.
        AccountLogout.logout();
        FloatCircleManager.getInstance().hide();
    }
    
    public void startFBActivity(Activity activity){
        // The flag comes from the GameConfig stored in case 2; when it is off the player only sees
        // a notice toast.
        if (SDKConfig.getInstance().getConfig().getData().isFbActivityOpen()){
            FacebookSDK.startFBActivity(activity);
        }else {
            ToastUtil.showWithResName(activity, "gf_fb_toast_upcoming");
        }
        
    }
    
    public void shareImage(Activity activity, int type, String url) {
        // Both share paths report only through EventDispatcher.shareResult: SUCCESS on success,
        // FAIL with the message logged on failure.
        if (type == SHARE_TYPE_FACEBOOK) {
            FacebookSDK.sharePhoto(activity, url, new FacebookSDK.Callback() {
                @Override
                public void onSuccess() {
                    EventDispatcher.getInstance().shareResult(ErrorCode.SUCCESS);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "Facebook share error:" + msg);
                    EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
                }
            });
        }else if (type == SHARE_TYPE_LINE){
            LineShare share = new LineShare(activity, new LineShare.Callback() {
                @Override
                public void onSuccess() {
                    EventDispatcher.getInstance().shareResult(ErrorCode.SUCCESS);
                }

                @Override
                public void onFailure(String msg) {
                    Log.d(TAG, "Line share error:" + msg);
                    EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
                }
            });
            share.sharePicture(url);
        }
    }

    /**
     * 该方法需放置在游戏Activity的onStart方法中
     */
    public void onStart() {
        GoogleSDK.onStart();
        // screenShotManager exists only after a successful init with sharing allowed, so until
        // then these hooks just pass Google its start call.
        if (screenShotManager != null) {
            Logger.info(TAG, "onStart, screenShotManager start");
            screenShotManager.startListen();
        }
    }


    /**
     * 该方法需放置在游戏Activity的onStop方法中
     */
    public void onStop() {
        // Stopping here and restarting in onStart() limits screenshot listening to the time the
        // game is visible.
        if (screenShotManager != null) {
            Logger.info(TAG, "onStop, screenShotManager stop");
            screenShotManager.stopListen();
        }
    }

    /**
     * 该方法需放置在游戏Activity的onDestroy方法中
     */
    public void onDestroy() {
        // Only Google needs the destroy call; the screenshot manager is not released here.
        GoogleSDK.onDestroy();
    }

    public String getPushToken() {
        // A new FcmSDK is built on each call just to read the token.
        FcmSDK fcmSDK = new FcmSDK();
        return fcmSDK.getToken();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the result belonged to the SDK, so the game can skip its own handling.
        // For example, request code 10001 goes to GoogleSDK, which decides the return value, while
        // 10005 is passed to Facebook and always counts as handled.
        switch (requestCode) {
            // Google request codes
            case 10000:
            case 10001:
                return GoogleSDK.onActivityResult(requestCode, resultCode, data);
            // Facebook request code
            case 10005:
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
                return true;
        }
        // Any other request code is left to the game.
        return false;
    }

    
    //补单
    private void scan() {
        // Runs the TransactionScanner for pending transactions on a background thread started
        // during init.
        Runnable runnable = new TransactionScanner(TransactionHelper.getInstance(GFGameApplication.getAppContext()));
        Thread thread = new Thread(runnable);
        // If the scanner thread dies from an uncaught exception, the handler calls scan() again,
        // which builds a new scanner on a new thread.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                scan();
            }
        });
        thread.start();
    }
    
    
    //检查截屏
    private void initScreenshotListener(final Activity activity){
        // With sharing turned off in the config, no manager is created, so onStart() and onStop()
        // skip the listener.
        if (!SDKConfig.getInstance().getConfig().getData().isAllowShare()){
            return;
        }
        // The manager is bound to the activity passed in from init, which is also the context for
        // the share view and its toasts.
        screenShotManager = ScreenShotManager.newInstance(activity);
        screenShotManager.setListener(new ScreenShotManager.OnScreenShotListener() {
            @Override
            public void onShot(final String imagePath) {
                Log.i(TAG, "Screenshot successful, imagePath:"+ imagePath);
                // Each screenshot shows a share view offering Facebook and Line for the captured
                // image path.
                ShareView view = new ShareView(activity);
                view.setFbClickListener(new ShareView.OnShareItemClickListener() {
                    @Override
                    public void onClicked() {
                        // A share report is sent only when a session exists and setGameInfo() has
                        // stored both a server ID and a role ID; the share itself goes ahead in
                        // any case.
                        if (SDKConfig.getInstance().isLogined()){
                            if (!TextUtils.isEmpty(SDKConfig.getInstance().getServerId())&&!TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())){
                                DataBehavior.shareReport(1,"FB","");
                            }
                        }
                        // Success is ignored here; only a failure gives the player a toast.
                        FacebookSDK.sharePhoto(activity, imagePath, new FacebookSDK.Callback() {

                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onFailure(String msg) {
                                Log.d(TAG, "FacebookShare:" + msg);
                                ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                            }
                        });
                    }
                });
                view.setLineClickListener(new ShareView.OnShareItemClickListener() {
                    @Override
                    public void onClicked() {
                        // Same report rule as the Facebook button, tagged "LINE".
                        if (SDKConfig.getInstance().isLogined()){
                            if (!TextUtils.isEmpty(SDKConfig.getInstance().getServerId())&&!TextUtils.isEmpty(SDKConfig.getInstance().getRoleId())){
                                DataBehavior.shareReport(1,"LINE","");
                            }
                        }
                        LineShare share = new LineShare(activity, new LineShare.Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onFailure(String msg) {
                                Log.d(TAG, "LineShare:" + msg);
                                ToastUtil.showWithResName(activity, "gf_screenshot_share_fail_tips");
                            }
                        });
                        share.sharePicture(imagePath);
                    }
                });
                view.show(5);

            }
        });

        // Listening starts right away rather than waiting for the next onStart().
        Logger.info(TAG, "init, screenShotManager start");
        screenShotManager.startListen();


    }

    public String getAppsFlyerDeviceID (){
        return AppsFlyerSDK.getAppsFlyerDeviceID();
    }

    public void trackEvent(String eventName){
        // Null or empty event names are dropped before anything is logged.
        if (eventName == null || eventName.equals("")){
            return;
        }
        Logger.debug(TAG, "trackEvent: " + eventName);
        // The event is sent with the current user's uid, so it relies on a current user being
        // present.
        AppsFlyerSDK.trackSelfDefEvent(eventName, AccountUtil.getInstance().getCurrentUser().getUid());
    }
    

    public void getGoodsInfo(String jsString)
    {
        Log.d(TAG, "getGoodsInfo:"+jsString);
        try {
            // Expects JSON such as {"goods_list":["a","b"]}; each array element is read as a
            // string, giving the list [a, b] for GoogleSDK together with the activity stored by
            // init().
            JSONObject jsonObj = new JSONObject(jsString);

            StringBuilder sb = new StringBuilder();
            List goodList = new ArrayList();

            JSONArray goodArr = jsonObj.getJSONArray("goods_list");

            for (int i =0; i < goodArr.length(); i++)
            {
                goodList.add(goodArr.getString(i));
            }

            Log.d(TAG, "getGoodsInfo = " + goodList.toString());

            //call GooglePay
            GoogleSDK.getGoodsInfo(mActivity,goodList);

        } catch (JSONException e) {
            // Malformed JSON or a missing "goods_list" key is only printed; no query is sent to
            // Google.
            e.printStackTrace();
        }
    }

}
