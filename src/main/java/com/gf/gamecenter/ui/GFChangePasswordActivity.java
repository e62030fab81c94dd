/*
 * Lets a user change a password. The back arrow, help text and change button share one click
 * handler, which checks the three text fields, hashes the old and new passwords with MD5Util, and
 * posts them with the uid to the SDK-wide handler as message code 9. This activity is passed in
 * that payload. showProgress and dismissProgress wrap their view changes in runOnUiThread, so they
 * can be called from any thread to lock and unlock the form while a request is pending.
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

public class GFChangePasswordActivity extends GFBaseActivity implements
		View.OnClickListener {

	private ImageView imgBack;
	private EditText edtOldPwd;
	private EditText edtNewPwd;
	private EditText edtConfirmPwd;
	private Button btnChange;
	private ProgressBar pb;
	private TextView txtHelp;

	/**
	 * onCreate overwrites this with the "uid" intent extra, so the starting value only holds
	 * before that assignment.
	 */
	private String uid = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_change_password"));
		initView();
		initListener();

		uid = getIntent().getStringExtra("uid");

	}

	private void initView() {
		imgBack = (ImageView) findViewById(ResUtil.getId(this,
				"gf_changepwd_img_back"));
		edtOldPwd = (EditText) findViewById(ResUtil.getId(this,
				"gf_changepwd_edt_old_pwd"));
		// Each password field is set to Typeface.DEFAULT, so all three inputs use the regular font
		// rather than one a password input type may apply.
		edtOldPwd.setTypeface(Typeface.DEFAULT);
		edtNewPwd = (EditText) findViewById(ResUtil.getId(this,
				"gf_changepwd_edt_new_pwd"));
		edtNewPwd.setTypeface(Typeface.DEFAULT);
		edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this,
				"gf_changepwd_edt_confirm_pwd"));
		edtConfirmPwd.setTypeface(Typeface.DEFAULT);
		// When the default locale language is Arabic, the three fields align their text to the end
		// edge and center it vertically.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			edtOldPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		}

		btnChange = (Button) findViewById(ResUtil.getId(this,
				"gf_changepwd_btn_change"));
		pb = (ProgressBar) findViewById(ResUtil.getId(this,
				"gf_changepwd_pb_change"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this,
				"gf_changepwd_txt_help"));
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "gf_changepwd_img_back")) {
			ActivityManager.startActivity(this, GFAccountMenuActivity.class);
		} else if (v.getId() == ResUtil
				.getId(this, "gf_changepwd_btn_change")) {
			hideKeyboard();
			String oldPwd = edtOldPwd.getText().toString();
			String newPwd = edtNewPwd.getText().toString();
			String confirmPwd = edtConfirmPwd.getText().toString();
			// The old password only has to be non-empty. The new one must be 6 to 20 characters
			// and pass StringUtil.isLetterOrNumber: "abc12" (5 characters) is rejected and
			// "abc123" gets past the length check.
			if (StringUtil.isEmpty(oldPwd)) {
				SnackbarUtil.show(this, "gf_toast_pwd_invalid");
			} else if (newPwd.length() < 6 || newPwd.length() > 20
					|| !StringUtil.isLetterOrNumber(newPwd)) {
				SnackbarUtil.show(this, "gf_toast_pwd_invalid");
			} else if (!newPwd.equals(confirmPwd)) {
				SnackbarUtil.show(this, "gf_toast_pwd_not_match");
			} else {
				Message msg = Message.obtain();
				msg.what = 9;
				// The payload order is uid, hashed old password, hashed new password, this
				// activity. Whatever handles code 9 must unpack the same order, so reordering it
				// breaks the exchange.
				msg.obj = new Object[] { uid, MD5Util.encode(oldPwd),
						MD5Util.encode(newPwd), this };
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		} else if (v.getId() == ResUtil.getId(this, "gf_changepwd_txt_help")) {
			GFTools.contactCustomerService(this);
		}
	}

	/**
	 * Back goes to the account menu through ActivityManager instead of the default finish.
	 */
	@Override
	public void onBackPressed() {
		ActivityManager.startActivity(this, GFAccountMenuActivity.class);
	}

	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The change button is made invisible rather than just disabled, and the inputs
				// and back arrow are disabled. The help text stays clickable while the bar is
				// shown.
				btnChange.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				edtOldPwd.setEnabled(false);
				edtNewPwd.setEnabled(false);
				edtConfirmPwd.setEnabled(false);
			}
		});
	}

	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb.setVisibility(View.INVISIBLE);
				btnChange.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				edtOldPwd.setEnabled(true);
				edtNewPwd.setEnabled(true);
				edtConfirmPwd.setEnabled(true);
			}
		});
	}

}
