/*
 * Exposes a single shared entry point for a game to initialize the SDK, log in, pay, share photos
 * and forward Android lifecycle and activity-result callbacks to the Google, Facebook and FCM
 * helpers. Account work (login, register, bind, password change and reset, verification codes)
 * runs as start/finish message pairs on one Handler. Each "start" case shows progress and calls a
 * behavior class, and each "finish" case updates state or shows an error. Several finish cases
 * chain into the login-start case with an email login. init must complete, which only happens when
 * message 2 reports success, before login or pay will do anything.
 */
package com.gf.gamecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.gf.gamecenter.bean.GFOrder;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.GameConfig;
import com.gf.gamecenter.bean.OrderInfo;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.behavior.AccountLogin;
import com.gf.gamecenter.behavior.AccountLogout;
import com.gf.gamecenter.behavior.AccountRegister;
import com.gf.gamecenter.behavior.BindBehavior;
import com.gf.gamecenter.behavior.DataBehavior;
import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.behavior.PasswordBehavior;
import com.gf.gamecenter.behavior.VerifycodeBehavior;
import com.gf.gamecenter.callback.GFGameSDKCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.AppsFlyerSDK;
import com.gf.gamecenter.thirdparty.facebook.FacebookEvent;
import com.gf.gamecenter.thirdparty.facebook.FacebookSDK;
import com.gf.gamecenter.thirdparty.fcm.FcmSDK;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.ui.GFAccountMenuActivity;
import com.gf.gamecenter.ui.GFBaseActivity;
import com.gf.gamecenter.ui.GFForgotPasswordActivity;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.ui.GFPayMethodActivity;
import com.gf.gamecenter.ui.GFResetPasswordActivity;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.SnackbarUtil;
import com.gf.gamecenter.utils.StringUtil;
import com.gf.gamecenter.utils.ToastUtil;
import com.gf.gamecenter.views.FloatCircleManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the game activity and the message Handler, while init, login and logged-in state live in
 * SDKConfig and accounts in AccountUtil.
 */
public class GFGameSDK {

    private static final String TAG = "Main";
    private static GFGameSDK _instance;

    private GFGameSDK() {
    }

    /**
     * Lazily creates the instance on first call; later calls return the same object.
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
     * Set only by init, after the null and already-initialized checks pass, and returned to other
     * SDK code through getGameActivity.
     */
    private Activity mActivity;

    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * Other SDK components post start/finish messages to this Handler; its what codes and Object[]
     * layouts must match the cases in handleMessage.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Validates inputs, then starts configuration; success is only reported later, when message 2
     * arrives with ErrorCode.SUCCESS.
     */
    public void init(Activity act, GFGameSDKCallback callback) {
        if (act == null) {
            Logger.error(TAG, "SDK init fail, context is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        if (callback == null) {
            Logger.error(TAG, "SDK init fail, callback is null");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // A second init after success returns without calling initResult, so the game gets no
        // second init callback.
        if (SDKConfig.getInstance().isInited()) {
            Logger.error(TAG, "SDK has already inited.");
            return;
        }

        //判断google play服务是否可用
        if (!GoogleSDK.isGooglePlayServiceAvailable()) {
            // A missing Google Play Services only produces a toast; initialization continues.
            ToastUtil.showWithMsg("Google Play Services are not available.");
        }

        // The callback and activity are stored before the key check, so a failed key check still
        // leaves them set.
        EventDispatcher.getInstance().setOuterCallback(callback);
        mActivity = act;

        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        // All three manifest values must be non-empty; any empty one reports FAIL and stops before
        // the config is fetched.
        if (StringUtil.isEmpty(gameId) || StringUtil.isEmpty(appId) || StringUtil.isEmpty(secretKey)) {
            Logger.error(TAG, "SDK init fail, appid, gameid or appkey is incorrect.");
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }

        // Starts the configuration step; inited stays false until the Handler's message 2 sets it.
        SDKConfig.getInstance().init();
    }


    /**
     * Opens the account menu when a stored account exists, otherwise the home screen; nothing
     * happens before init has succeeded.
     */
    public void login(Activity act) {
        if (act == null) {
            Logger.debug(TAG, "activity is null");
            return;
        }

        if (!SDKConfig.getInstance().isInited()) {
            Logger.info(TAG, "SDK should init first!");
            return;
        }

        // Being logged in already only logs a message; the screens below still open.
        if (SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "user has logined");
        }

        // Both screens are started without finishing the calling activity, so the game activity
        // stays on the back stack.
        if (AccountUtil.getInstance().existAccount()) {
            ActivityManager.startActivityNotFinish(act, GFAccountMenuActivity.class);
        } else {
            ActivityManager.startActivityNotFinish(act, GFHomeActivity.class);
        }
    }


    /**
     * 根据服务器配置的支付渠道，直接调用谷歌支付或显示充值中心页面
     */
    public void pay(Activity act, GFOrder order) {
        // Requires init and login, and an order whose check() passes; each failed precondition
        // only logs and returns without any callback.
        if (act == null) {
            Logger.debug(TAG, "pay fail, activity is null");
            return;
        }

        if (!SDKConfig.getInstance().isInited() || !SDKConfig.getInstance().isLogined()) {
            Logger.debug(TAG, "pay fail, not init or not login");
            return;
        }

        if (!order.check()) {
            Logger.debug(TAG, "pay fail, orderid or productid is null");
            return;
        }

        // The Intent carries the order under the key "orderInfo" and is used only when the
        // payment-method screen is opened.
        OrderInfo info = new OrderInfo(order);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", info);
        intent.putExtras(bundle);

        // Any pay status other than 1 skips the channel list and calls the Google pay flow
        // directly.
        if(SDKConfig.getInstance().getConfig().getData().getThirdparty_pay_status() == 1){
            //获取支付渠道数据
            ArrayList<GameConfig.Item> payChannels = (ArrayList<GameConfig.Item>) SDKConfig.getInstance().getConfig().getData().getThirdparty_pay_channel();
            if (payChannels != null && payChannels.size() != 0) {
                //删除集合中id为7的渠道
                for (int i = 0; i < payChannels.size(); i++) {
                    if (payChannels.get(i).getId() == 7) {
                        // After removing an item, i is decremented so the element that shifted
                        // into slot i is also checked; for ids [7, 7, 8], i goes 0→-1→0 twice and
                        // the list ends as [8].
                        payChannels.remove(i--);
                    }
                }
                //判断集合是否有剩余的渠道，如：谷歌渠道
                if (payChannels.size() != 0) {
                    //判断集合长度是否是1，且该渠道为google，则直接调用谷歌支付sdk支付流程
                    if (payChannels.size() == 1 && payChannels.get(0).getId() == 8) {
                        // Exactly one remaining channel with id 8 calls Google pay directly; for
                        // [8, 3] or [3], the method screen opens instead.
                        GoogleSDK.pay(act, info);
                    } else {//不满足上边条件，则显示充值中心页面
                        // The calling activity is handed to the payment-method screen before it
                        // starts.
                        GFPayMethodActivity.setParentActivity(act);
                        ActivityManager.startActivityNotFinish(act, GFPayMethodActivity.class, intent);
                    }
                }//没有剩余渠道时什么都不做
            }
        }else{//支付方式配置开关为关闭的情况，直接执行谷歌支付流程
            GoogleSDK.pay(act, info);
        }
    }

    /**
     * Any empty argument logs an error and leaves the stored role and server values unchanged.
     */
    public void setGameInfo(String roleId, String serverId, String serverName) {
        if (StringUtil.isEmpty(roleId) || StringUtil.isEmpty(serverId) || StringUtil.isEmpty(serverName)) {
            Logger.error(TAG, "setGameInfo fail, role id、server id or server name is null");
            return;
        }
        SDKConfig.getInstance().setRoleId(roleId);
        SDKConfig.getInstance().setServerId(serverId);
        SDKConfig.getInstance().setServerName(serverName);

        // The enter-game report runs on a new thread, so the caller's thread is not held up by it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare gives this thread a Looper for code that needs one, and loop then keeps
                // the thread serving its message queue.
                Looper.prepare();
                DataBehavior.enterGame(serverId, roleId);
                Looper.loop();
            }
        }).start();

    }

    //注销账号
    public void logout() {
        // Clears the account session first, then hides the floating button that a successful first
        // login shows.
        AccountLogout.logout();
        //隐藏浮标
        FloatCircleManager.getInstance().hide();
    }

    /**
     * Needs the loaded config; a status of 1 opens the Facebook activity, any other value shows
     * the "upcoming" toast.
     */
    public void startFBActivity(Activity activity) {
        if (SDKConfig.getInstance().getConfig().getData().getFb_activity_status() == 1) {
            FacebookSDK.startFBActivity(activity);
        } else {
            ToastUtil.showWithResName(activity, "gf_fb_toast_upcoming");
        }
    }


    /**
     * Each failed check reports FAIL through shareResult; a file that exists is passed on to the
     * Facebook share.
     */
    public void sharePhoto(Activity activity, String photoPath) {
        if (activity == null) {
            Logger.error(TAG, "Share Photo Failed. Context is null.");
            EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
            return;
        }
        if (StringUtil.isEmpty(photoPath)) {
            Logger.error(TAG, "Share Photo Failed. Photo's Path is null.");
            EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
            return;
        }
        File picFile = new File(photoPath);
        if (!picFile.exists()) {
            Logger.error(TAG, "Share Photo Failed. Photo Not Exist.");
            EventDispatcher.getInstance().shareResult(ErrorCode.FAIL);
            return;
        }
        FacebookSDK.sharePhoto(activity, photoPath);
    }

    /**
     * Both lifecycle methods only forward to GoogleSDK and are meant to be called from the game
     * activity's matching callbacks.
     */
    public void onStart() {
        GoogleSDK.onStart();
    }

    public void onDestroy() {
        GoogleSDK.onDestroy();
    }


    /**
     * Builds a new FcmSDK on each call and returns its token.
     */
    public String getPushToken() {
        return new FcmSDK().getToken();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first builds the
     * instance, and every case below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] paramArray = null;
            // Each case reads fixed slots from paramArray, so senders must pass an Object[] laid
            // out as that case reads it.
            if (msg.obj instanceof Object[]) {
                paramArray = (Object[]) msg.obj;
            }

            switch (msg.what) {

                //初始化完成
                case 2: {
                    // On success, slot 1 is the config JSON; it is parsed into GameConfig before
                    // the accounts and Facebook are set up and inited is set true.
                    ErrorCode code = (ErrorCode) paramArray[0];

                    if (code == ErrorCode.SUCCESS) {
                        String res = (String) paramArray[1];

                        Gson gson = new Gson();
                        SDKConfig.getInstance().setConfig(gson.fromJson(res, GameConfig.class));

                        AccountUtil.getInstance().init();
                        FacebookSDK.init(GFGameApplication.getAppContext());
                        SDKConfig.getInstance().setInited(true);

                    } else {
                        Logger.error(TAG, "SDK init failed, code = " + code);
                    }
                    // The game's init callback fires with the same code on both the success and
                    // the failure path.
                    EventDispatcher.getInstance().initResult(code);
                }
                break;

                case 3: {
                    Logger.debug(TAG, "LOGIN_START");

                    GFBaseActivity activity = (GFBaseActivity) paramArray[0];
                    activity.showProgress();
                    String email = (String) paramArray[1];
                    String pwd = (String) paramArray[2];
                    // Account type 0 is a guest login, 1 is an email login, and 2 or 3 is a
                    // third-party login that also reads slots 4 and 5; any other value only leaves
                    // the progress shown.
                    int accountType = (int) paramArray[3];
                    switch (accountType) {
                        //游客
                        case 0: {
                            AccountLogin.guestLogin(activity);
                        }
                        break;
                        //邮箱账号
                        case 1: {
                            AccountLogin.login(email, pwd, activity);
                        }
                        break;
                        //第三方账号
                        case 2:
                        case 3: {
                            String thirdPlatformType = (String) paramArray[4];
                            String thirdUserEmail = (String) paramArray[5];
                            // For third-party logins, slot 1 (email) and slot 2 (pwd) are
                            // forwarded with the platform type and the third-party email.
                            AccountLogin.thirdLogin(email, thirdPlatformType, pwd, thirdUserEmail, activity);
                        }
                        break;
                    }
                }
                break;

                case 4: {
                    Logger.debug(TAG, "LOGIN_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    String res = (String) paramArray[1];
                    int accountType = (int) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.dismissProgress();
                    // On failure the activity stays open and shows the error code; on success it
                    // is finished.
                    if (code == ErrorCode.SUCCESS) {
                        GFUser user = JsonHelper.getUserBean(res);
                        user.setAccountType(accountType);
                        // A second successful login while already logged in only refreshes the
                        // stored account, without a login callback, tracking or the floating
                        // button.
                        if (SDKConfig.getInstance().isLogined()) {
                            Logger.info(TAG, "User has logined.");
                            AccountUtil.getInstance().updateAccount(user);
                        } else {
                            // uid and token are read before switchAccount so the same values go to
                            // tracking and to loginResult.
                            String uid = user.getUid();
                            String token = user.getToken();
                            AccountUtil.getInstance().switchAccount(user);
                            SDKConfig.getInstance().setLogined(true);

                            AppsFlyerSDK.trackLogin(uid);
                            FacebookEvent.logEvent(FacebookEvent.FB_EVENT_LOGIN);
                            EventDispatcher.getInstance().loginResult(code, uid, token);
                            //显示浮标
                            FloatCircleManager.getInstance().show();
                        }
                        activity.finish();
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                // Shows progress and starts registration; slots are email, password, then
                // activity.
                case 5: {

                    Logger.debug(TAG, "REGIST_START");

                    String email = (String) paramArray[0];
                    String pwd = (String) paramArray[1];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                    activity.showProgress();
                    AccountRegister.register(email, pwd, activity);
                }
                break;

                case 6: {
                    Logger.debug(TAG, "REGIST_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    String res = (String) paramArray[1];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                    activity.dismissProgress();

                    if (code == ErrorCode.SUCCESS) {
                        GFUser user = JsonHelper.getUserBean(res);
                        // After registering, a login-start message with account type 1 is queued,
                        // using the email and password from the server's response.
                        Message msgToLogin = Message.obtain();
                        msgToLogin.what = 3;
                        // This layout mirrors case 3: activity, email, password, account type 1;
                        // slots 4 and 5 are only read for third-party types.
                        msgToLogin.obj = new Object[]{activity, user.getEmail(), user.getPassword(), 1};
                        mHandler.sendMessage(msgToLogin);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                // Shows progress and binds an email to the given uid; the finish message must
                // carry the same email and password so login can follow.
                case 7: {
                    Logger.debug(TAG, "BIND_START");

                    String uid = (String) paramArray[0];
                    String email = (String) paramArray[1];
                    String pwd = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.showProgress();
                    BindBehavior.bindEmail(uid, email, pwd, activity);
                }
                break;

                case 8: {
                    Logger.debug(TAG, "BIND_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    // Slot 1 is not read here; the activity is in slot 2, and email and password
                    // are in slots 3 and 4.
                    GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                    activity.dismissProgress();
                    String email = (String) paramArray[3];
                    String pwd = (String) paramArray[4];

                    // A successful bind is followed by an email login with the bound credentials,
                    // queued behind this message.
                    if (code == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(activity, "gf_toast_bind_email_success");
                        Message msgToLogin = Message.obtain();
                        msgToLogin.what = 3;
                        msgToLogin.obj = new Object[]{activity, email, pwd, 1};
                        mHandler.sendMessage(msgToLogin);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                // Shows progress and asks the server to change the password of uid from oldPwd to
                // newPwd.
                case 9: {
                    Logger.debug(TAG, "CHANGE_START");
                    String uid = (String) paramArray[0];
                    String oldPwd = (String) paramArray[1];
                    String newPwd = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.showProgress();
                    PasswordBehavior.changePassword(uid, oldPwd, newPwd, activity);
                }
                break;

                case 10: {
                    Logger.debug(TAG, "CHANGE_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    String uid = (String) paramArray[1];
                    String newPwd = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.dismissProgress();
                    // The email comes from the locally stored account for uid, which must exist,
                    // because the finish message carries no email.
                    String email = AccountUtil.getInstance().getUserBean(uid).getEmail();

                    // On success the user is logged in again with the new password, queued as
                    // account type 1.
                    if (code == ErrorCode.SUCCESS) {
                        Message msgToLogin = Message.obtain();
                        msgToLogin.what = 3;
                        msgToLogin.obj = new Object[]{activity, email, newPwd, 1};
                        mHandler.sendMessage(msgToLogin);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                // showProgress(0) here pairs with dismissProgress(0) in case 12, while the
                // code-validation pair uses index 1.
                case 11: {
                    Logger.debug(TAG, "GETVERCODE_START");

                    String email = (String) paramArray[0];
                    String type = (String) paramArray[1];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[2];
                    activity.showProgress(0);
                    VerifycodeBehavior.sendEmailCode(email, type, activity);
                }
                break;

                case 12: {
                    Logger.debug(TAG, "GETVERCODE_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    // This cast requires that code requests are started from
                    // GFForgotPasswordActivity; any other sender activity type fails the cast.
                    GFForgotPasswordActivity activity = (GFForgotPasswordActivity) paramArray[1];
                    activity.dismissProgress(0);

                    if (code == ErrorCode.SUCCESS) {
                        SnackbarUtil.show(activity, "gf_toast_code_send_success");
                        // On success the screen switches its send state to 1 after the
                        // confirmation snackbar.
                        activity.changeSendState(1);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                case 13: {
                    Logger.debug(TAG, "VALIVERCODE_STRAT");

                    String email = (String) paramArray[0];
                    // Here slot 1 holds the code as an int, and the type, a String as in case 11,
                    // follows in slot 2.
                    int verCode = (int) paramArray[1];
                    String type = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.showProgress(1);
                    VerifycodeBehavior.validateCode(email, verCode, type, activity);
                }
                break;

                // A finish message carries the email and numeric code back so they can be passed
                // on to the reset screen.
                case 14: {
                    Logger.debug(TAG, "VALIVERCODE_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    String email = (String) paramArray[1];
                    int verCode = (int) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.dismissProgress(1);

                    if (code == ErrorCode.SUCCESS) {
                        // The reset screen receives "email" as a String and "code" as an int,
                        // which case 15 later sends back with the new password.
                        Intent intent = new Intent();
                        intent.putExtra("email", email);
                        intent.putExtra("code", verCode);
                        // Unlike the other navigations here, this uses startActivity rather than
                        // startActivityNotFinish.
                        ActivityManager.startActivity(activity, GFResetPasswordActivity.class, intent);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

                // Slot 1 is the numeric verification code and slot 2 the new password, in the
                // order resetPassword takes them.
                case 15: {
                    Logger.debug(TAG, "RESET_START");

                    String email = (String) paramArray[0];
                    int code = (int) paramArray[1];
                    String newPwd = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.showProgress();
                    PasswordBehavior.resetPassword(email, code, newPwd, activity);
                }
                break;

                case 16: {
                    Logger.debug(TAG, "RESET_FINSH");

                    ErrorCode code = (ErrorCode) paramArray[0];
                    String email = (String) paramArray[1];
                    String newPwd = (String) paramArray[2];
                    GFBaseActivity activity = (GFBaseActivity) paramArray[3];
                    activity.dismissProgress();

                    if (code == ErrorCode.SUCCESS) {
                        // A successful reset is followed by an email login with the new password,
                        // so the user lands logged in.
                        Message resetMsg = Message.obtain();
                        resetMsg.what = 3;
                        resetMsg.obj = new Object[]{activity, email, newPwd, 1};
                        mHandler.sendMessage(resetMsg);
                    } else {
                        SnackbarUtil.showErrorCode(activity, code);
                    }
                }
                break;

            }
        }
    };

    //////activity回调处理//////
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the SDK handled the request code, so the game can handle any code that
        // returns false itself.
        boolean dealt = true;

        switch (requestCode) {
            case 10000:
            case 10001:
                // For 10000 and 10001, the result depends on what GoogleSDK reports.
                dealt = GoogleSDK.onActivityResult(requestCode, resultCode, data);
                break;
            // For 10005 the Facebook result is forwarded, and the method returns true whatever
            // Facebook did with it.
            case 10005:
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
                break;
            // Request codes other than these three are left to the caller.
            default:
                dealt = false;
        }

        return dealt;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

}
