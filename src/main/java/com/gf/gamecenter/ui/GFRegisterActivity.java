/*
 * Runs the sign-up screen: the user enters an email, a password and its confirmation, and ticks an
 * agreement option. The sign-up button checks the input and posts a request message to the SDK
 * handler. A single flag, isAgreed, sets the option's icon and whether the sign-up button is
 * enabled, and returning from the policy page with RESULT_OK sets that flag. showProgress and
 * dismissProgress swap the button for a spinner and lock or unlock the inputs, doing their work on
 * the UI thread. Back, by button or key, opens the login screen and finishes this one.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.SnackbarUtil;
import com.gf.gamecenter.utils.StringUtil;

import java.util.Locale;

public class GFRegisterActivity extends GFBaseActivity implements View.OnClickListener {
    private TextView txtPolicy, txtHelp, txtOption;
    private EditText edtEmail, edtPwd, edtConfirmPwd;
    private Button btnSignup;
    private ImageView imgBack;
    private ProgressBar pb;
    /**
     * Starts true, so the option is ticked and sign-up is enabled when the screen first appears;
     * changeOption must be called after each change to keep the views in step with the flag.
     */
    private boolean isAgreed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_register"));

        // initView must run before initListener, since the listeners are attached to the views it
        // looks up.
        initView();
        initListener();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "gf_signup_img_back"));
        edtEmail = (EditText) findViewById(ResUtil.getId(this, "gf_signup_edt_email"));
        edtPwd = (EditText) findViewById(ResUtil.getId(this, "gf_signup_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtPwd.setTransformationMethod(new PasswordTransformationMethod());
        edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this, "gf_signup_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
        txtOption = (TextView) findViewById(ResUtil.getId(this, "gf_signup_txt_option"));
        // For the Arabic language code "ar", the password fields and the option text are aligned
        // to the end side; other locales keep the layout's own alignment.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            txtOption.setLayoutParams(lp);
        }
        txtPolicy = (TextView) findViewById(ResUtil.getId(this, "gf_signup_txt_policy"));
        btnSignup = (Button) findViewById(ResUtil.getId(this, "gf_signup_btn_signup"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "gf_signup_pb_signup"));
        txtHelp = (TextView) findViewById(ResUtil.getId(this, "gf_signup_txt_help"));

        // Called last because it uses both txtOption and btnSignup, which must already be looked
        // up.
        changeOption(isAgreed);
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Ids are resolved by resource name at run time through ResUtil, so each branch compares
        // against a lookup rather than a switch on constants.
        int id = v.getId();
        if (id == ResUtil.getId(this, "gf_signup_img_back")) {
            ActivityManager.startActivity(this, GFLoginActivity.class);
            finish();
        } else if (id == ResUtil.getId(this, "gf_signup_txt_option")) {
            // Each tap flips the flag; for example true becomes false, which greys out and
            // disables the sign-up button.
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "gf_signup_txt_policy")) {
            Intent intent = new Intent(this, GFPolicyActivity.class);
            intent.putExtra("isServicePage", true);
            // Request code 10002 is matched in onActivityResult to tick the option when the policy
            // page returns OK.
            startActivityForResult(intent, 10002);
        } else if (id == ResUtil.getId(this, "gf_signup_btn_signup")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // Checks run in order and only the first failure is shown: invalid email, then a
            // password outside 6 to 20 characters or failing StringUtil.isLetterOrNumber, then a
            // mismatch; for example "abc12" fails on its length of 5 even if the confirmation
            // matches.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "gf_toast_email_invalid");
            } else if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_invalid");
            } else if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_not_match");
            } else {
                // Register request handled by the SDK handler
                Message msg = Message.obtain();
                // The message carries the email, MD5Util.encode of the password rather than the
                // field text, and this activity, in that order.
                msg.what = 5;
                msg.obj = new Object[]{email, MD5Util.encode(pwd), this};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_signup_txt_help")) {
            GFTools.contactCustomerService(this);
        }
    }

    private void changeOption(boolean isSelected) {
        String optionResName;
        if (isSelected) {
            optionResName = "gf_account_policy_selected";
        } else {
            optionResName = "gf_account_policy_normal";
        }
        String backgroundResName;
        if (isSelected) {
            backgroundResName = "gf_shape_round_rectangle_orange";
        } else {
            backgroundResName = "gf_shape_round_rectangle_gray";
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 30 by 30
        // first; otherwise the icon would not show.
        Drawable drawableLeft = ResUtil.getDrawable(this, optionResName);
        drawableLeft.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(drawableLeft, null, null, null);
        btnSignup.setBackground(ResUtil.getDrawable(this, backgroundResName));
        // The button is enabled only while the option is ticked, so a request can be sent only
        // after agreement.
        btnSignup.setEnabled(isSelected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // This only ticks the option. A return from the policy page never unticks it, and any
            // other request or result code leaves it unchanged.
            if (!isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager.startActivity(this, GFLoginActivity.class);
        finish();
    }

    /*
     * 显示进度指示器
     */
    @Override
    public void showProgress() {
        super.showProgress();
        // The work is posted with runOnUiThread so the method can be called from a non-UI thread;
        // the help link is left enabled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnSignup.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtEmail.setEnabled(false);
                edtPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
                txtOption.setEnabled(false);
                txtPolicy.setEnabled(false);
            }
        });
    }

    /*
     * 隐藏进度指示器
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        // Restores every view that showProgress hid or disabled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnSignup.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtEmail.setEnabled(true);
                edtPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
                txtOption.setEnabled(true);
                txtPolicy.setEnabled(true);
            }
        });
    }
}
