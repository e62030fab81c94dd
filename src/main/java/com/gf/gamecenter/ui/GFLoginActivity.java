/*
 * Shows an email-and-password login form and passes valid credentials to the SDK's shared handler.
 * The handler, not this screen, makes the login request. onCreate inflates the layout by resource
 * name, initView looks up the widgets, and initListener sends their clicks to the single onClick.
 * onClick tells views apart by ids looked up by name. The back arrow, the forgot-password and
 * sign-up links and the back key open other pages, and the help link contacts support.
 * showProgress and dismissProgress lock and unlock the form, posting their work to the UI thread
 * so they can be called from any thread.
 */
package com.gf.gamecenter.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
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

/**
 * Login activity page
 */
public class GFLoginActivity extends GFBaseActivity implements View.OnClickListener {

	private TextView txtHelp, txtSignup, txtForgotPwd;

	private Button btnLogin;

	private EditText edtEmail, edtPwd;

	private ImageView imgBack;

	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_login"));
		// initView must run before initListener, because initListener sets listeners on the fields
		// that initView fills; in the other order it would throw a NullPointerException.
		initView();
		initListener();
	}

	/**
	 * Init the activity UI
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(ResUtil.getId(this,
				"gf_login_img_back"));
		edtEmail = (EditText) findViewById(ResUtil.getId(this,
				"gf_login_edt_email"));
		edtPwd = (EditText) findViewById(ResUtil.getId(this,
				"gf_login_edt_pwd"));
		edtPwd.setTypeface(Typeface.DEFAULT);
		// For Arabic only, the email text follows the locale direction and the password is aligned
		// to the end edge.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
			edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		}
		txtForgotPwd = (TextView) findViewById(ResUtil.getId(this,
				"gf_login_txt_forget_pwd"));
		btnLogin = (Button) findViewById(ResUtil.getId(this,
				"gf_login_btn_login"));
		pb = (ProgressBar) findViewById(ResUtil.getId(this, "gf_login_pb_login"));
		txtSignup = (TextView) findViewById(ResUtil.getId(this,
				"gf_login_txt_signup"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this,
				"gf_login_txt_help"));
	}

	/**
	 * Init the buttons listener in the activity
	 */
	private void initListener() {
		imgBack.setOnClickListener(this);
		txtForgotPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtSignup.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids are resolved at runtime from resource names, so they are compared with an if/else
		// chain rather than a switch.
		if (id == ResUtil.getId(this, "gf_login_img_back")) {
			ActivityManager.startActivity(this, GFHomeActivity.class);
		} else if (id == ResUtil.getId(this, "gf_login_txt_forget_pwd")) {
			ActivityManager.startActivity(this,
					GFForgotPasswordActivity.class);
		} else if (id == ResUtil.getId(this, "gf_login_btn_login")) {
			// Check email and password
			hideKeyboard();
			String email = edtEmail.getText().toString();
			String pwd = edtPwd.getText().toString();
			// Email is checked first, and only a valid email reaches the password check, so at
			// most one snackbar is shown per tap.
			if (!StringUtil.isEmail(email)) {
				SnackbarUtil.show(this, "gf_toast_email_invalid");
			} else if (pwd.length() < 6 || pwd.length() > 20
					|| !StringUtil.isLetterOrNumber(pwd)) {
				// The password must be 6 to 20 characters and pass StringUtil.isLetterOrNumber.
				// For example, "abc12" (5 characters) is rejected here.
				SnackbarUtil.show(this, "gf_toast_pwd_invalid");
			} else {
				// Send login message
				Message msg = Message.obtain();
				// The SDK handler receives message code 3 with the object array built below, in
				// this order: activity, email, password hashes, 1.
				msg.what = 3;
				// The password goes out only as two MD5 hashes joined by a bar: one of the
				// password alone and one of the password with a fixed prefix.
				msg.obj = new Object[] { this, email,
						MD5Util.encode(pwd) + "|" + MD5Util.encode("kick9:" + pwd), 1 };
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		} else if (id == ResUtil.getId(this, "gf_login_txt_signup")) {
			ActivityManager.startActivity(this, GFRegisterActivity.class);
		} else if (id == ResUtil.getId(this, "gf_login_txt_help")) {
			GFTools.contactCustomerService(this);
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, and then the home page is opened in its place.
		super.onBackPressed();
		// Go back to home page when the back button is pressed
		ActivityManager.startActivity(this, GFHomeActivity.class);
	}

	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The login button is made invisible rather than disabled, and the progress bar
				// takes its place, so it takes no clicks while the request runs.
				btnLogin.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				edtEmail.setEnabled(false);
				edtPwd.setEnabled(false);
				txtForgotPwd.setEnabled(false);
				txtSignup.setEnabled(false);
			}
		});
	}

	@Override
	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reverses showProgress, bringing back the button and re-enabling the same fields.
				pb.setVisibility(View.INVISIBLE);
				btnLogin.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				edtEmail.setEnabled(true);
				edtPwd.setEnabled(true);
				txtForgotPwd.setEnabled(true);
				txtSignup.setEnabled(true);
			}
		});
	}
}
