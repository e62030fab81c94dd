/*
 * Runs the set-new-password screen: it takes an email and an integer code from the launching
 * intent, checks the new password against its confirmation, and posts a reset message to the SDK
 * handler. showProgress and dismissProgress hide or restore the reset button, toggle the spinner,
 * and lock or unlock the back button and password fields, always on the UI thread. Back, by button
 * or key, opens the forgot-password screen.
 */
package com.gf.gamecenter.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class GFResetPasswordActivity extends GFBaseActivity implements View.OnClickListener {
    private EditText edtNewPwd, edtConfirmPwd;
    private Button btnReset;
    private ProgressBar pb;
    private ImageView imgBack;
    private TextView txtHelp;
    /**
     * Set from the "email" intent extra in onCreate; getStringExtra gives null if the extra is
     * absent.
     */
    private String email = "";
    /**
     * Set from the "code" intent extra; stays -1 when the intent has none.
     */
    private int code = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_reset_password"));
        initView();
        initListener();
        // Read after the views are set up; neither value is checked on this screen before it is
        // sent.
        email = getIntent().getStringExtra("email");
        code = getIntent().getIntExtra("code" , -1);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(ResUtil.getId(this, "gf_resetpwd_img_back"));
        edtNewPwd = (EditText) findViewById(ResUtil.getId(this, "gf_resetpwd_edt_new_pwd"));
        edtNewPwd.setTypeface(Typeface.DEFAULT);
        edtNewPwd.setTransformationMethod(new PasswordTransformationMethod());
        edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this, "gf_resetpwd_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
        // For the Arabic language code "ar", both password fields are aligned to the end side.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        btnReset = (Button) findViewById(ResUtil.getId(this, "gf_resetpwd_btn_reset"));
        pb = (ProgressBar) findViewById(ResUtil.getId(this, "gf_resetpwd_pb_reset"));
        txtHelp = (TextView) findViewById(ResUtil.getId(this, "gf_resetpwd_txt_help"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        // The ids are looked up by resource name at run time, so the branches compare against
        // ResUtil results instead of constants.
        if (id == ResUtil.getId(this, "gf_resetpwd_img_back")) {
            ActivityManager.startActivity(this, GFForgotPasswordActivity.class);
        } else if (id == ResUtil.getId(this, "gf_resetpwd_btn_reset")) {
            hideKeyboard();
            String newPwd = edtNewPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // The same rules as sign-up apply: a length of 6 to 20 and StringUtil.isLetterOrNumber
            // are checked first, then the match with the confirmation, and only the first failing
            // message is shown; for example, a 21-character password reports invalid before any
            // mismatch.
            if(newPwd.length() < 6 || newPwd.length() > 20 || !StringUtil.isLetterOrNumber(newPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_invalid");
            } else if (!newPwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_not_match");
            } else {
                // Reset password request handled by the SDK handler
                Message msg = Message.obtain();
                // The array holds the email, the boxed code, MD5Util.encode of the new password
                // and this activity, in that order.
                msg.what = 15;
                msg.obj = new Object[]{email, code, MD5Util.encode(newPwd), this};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_resetpwd_txt_help")) {
            GFTools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager.startActivity(this, GFForgotPasswordActivity.class);
    }
    /*
     * 显示进度指示器
     */
    @Override
    public void showProgress() {
        super.showProgress();
        // Posted with runOnUiThread so callers on any thread can use it; the help link stays
        // enabled while the spinner shows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnReset.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtNewPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
            }
        });
    }

    /*
     * 隐藏进度指示器
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        // Undoes each change showProgress made, bringing the reset button back and re-enabling
        // back and both password fields.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtNewPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
            }
        });
    }
}
