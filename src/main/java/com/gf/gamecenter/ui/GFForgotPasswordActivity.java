/*
 * Handles password recovery by email in two steps. The send button checks the address and posts
 * message code 11 to the SDK-wide handler. The confirm button checks a 4 to 6 digit code and posts
 * message code 13 with the email. Each valid send click builds a new 60-second TimeCount;
 * changeSendState(1) starts it to keep send disabled with a countdown, and changeSendState(0)
 * re-enables the button. showProgress and dismissProgress take an id, 0 for the send step and 1
 * for the confirm step, and lock or unlock the matching controls on the UI thread.
 */
package com.gf.gamecenter.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.SnackbarUtil;
import com.gf.gamecenter.utils.StringUtil;

import java.util.Locale;

public class GFForgotPasswordActivity extends GFBaseActivity implements
		View.OnClickListener {

	private ImageView imgBack;
	private EditText edtEmail;
	private Button btnSend;
	private ProgressBar pbSend;
	private EditText edtCode;
	private Button btnConfirm;
	private ProgressBar pbConfirm;
	private TextView txtHelp;

	/**
	 * The timer is built on each valid send click but not started there. It runs only once
	 * changeSendState(1) is called, and onDestroy cancels it.
	 */
	private TimeCount timer;

	/**
	 * Cooldown in seconds. It is multiplied by 1000 because CountDownTimer takes milliseconds,
	 * giving 60000 ms with one tick every 1000 ms.
	 */
	private static long cooldownTime = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this,
				"gf_activity_forgot_password"));
		initView();
		initListener();

	}

	private void initView() {
		imgBack = (ImageView) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_img_back"));
		edtEmail = (EditText) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_edt_email"));
		btnSend = (Button) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_btn_send"));
		pbSend = (ProgressBar) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_pb_send"));
		edtCode = (EditText) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_edt_code"));
		btnConfirm = (Button) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_btn_confirm"));
		pbConfirm = (ProgressBar) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_pb_confirm"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this,
				"gf_forgotpwd_txt_help"));
		// For an Arabic default locale, the email field's text direction follows the locale.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
		}
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "gf_forgotpwd_img_back")) {
			ActivityManager.startActivity(this, GFLoginActivity.class);
		} else if (v.getId() == ResUtil.getId(this, "gf_forgotpwd_btn_send")) {
			hideKeyboard();
			String email = edtEmail.getText().toString();
			if (!StringUtil.isEmail(email)) {
				SnackbarUtil.show(this, "gf_toast_email_invalid");
			} else {
				Message msg = Message.obtain();
				msg.what = 11;
				// The timer is built before the request is posted, so it already exists when
				// changeSendState(1) starts it.
				timer = new TimeCount(cooldownTime * 1000, 1000);
				// The payload is the email, the fixed tag "forgetPassword" and this activity, in
				// that order.
				msg.obj = new Object[] { email, "forgetPassword", this };
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		} else if (v.getId() == ResUtil.getId(this,"gf_forgotpwd_btn_confirm")) {
			hideKeyboard();
			String email = edtEmail.getText().toString();
			// The code is trimmed, then must be 4 to 6 characters and pass StringUtil.isNumeric
			// before parseInt. For example, " 482913 " becomes "482913" and is sent as the Integer
			// 482913.
			String verifyCode = edtCode.getText().toString().trim();
			if (verifyCode.length() < 4 || verifyCode.length() > 6
					|| !StringUtil.isNumeric(verifyCode)) {
				SnackbarUtil.show(this, "gf_toast_code_invalid");
			} else {
				Message msg = Message.obtain();
				msg.what = 13;
				// The email is read from the field again at confirm time. The payload order is
				// email, code, "forgetPassword", activity.
				msg.obj = new Object[] { email, Integer.parseInt(verifyCode),
						"forgetPassword", this };
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		} else if (v.getId() == ResUtil.getId(this, "gf_forgotpwd_txt_help")) {
			GFTools.contactCustomerService(this);
		}
	}

	/**
	 * State 0 re-enables send and restores its label from resources. State 1 disables send and
	 * starts the timer, which must already exist from a send click. Any other value changes
	 * nothing. Work is posted with runOnUiThread, so callers may be on any thread.
	 */
	public void changeSendState(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == 0) {
					btnSend.setEnabled(true);
					btnSend.setText(ResUtil.getString(
							GFForgotPasswordActivity.this,
							"gf_forgotpwd_sendbtn_text"));
				} else if (state == 1) {
					btnSend.setEnabled(false);
					timer.start();
				}
			}
		});
	}

	/**
	 * TimeCount is a non-static inner class so its callbacks can reach btnSend and changeSendState
	 * of the enclosing activity.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			changeSendState(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the remaining time: 59400 ms shows "59S". onFinish later
			// restores the original label through changeSendState(0).
			btnSend.setText(millisUntilFinished / 1000 + "S");
		}
	}

	@Override
	public void onBackPressed() {
		ActivityManager.startActivity(this, GFLoginActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null if send never passed validation. Cancelling stops further ticks that
		// would touch this activity's views after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Id 0 swaps the send button for its bar and disables the back arrow, both inputs and confirm.
	 * Id 1 does the same for confirm and disables send instead. Other ids only reach
	 * super.showProgress.
	 */
	public void showProgress(final int id) {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (id == 0) {
					btnSend.setVisibility(View.INVISIBLE);
					pbSend.setVisibility(View.VISIBLE);
					imgBack.setEnabled(false);
					edtEmail.setEnabled(false);
					edtCode.setEnabled(false);
					btnConfirm.setEnabled(false);
				} else if (id == 1) {
					btnConfirm.setVisibility(View.INVISIBLE);
					pbConfirm.setVisibility(View.VISIBLE);
					imgBack.setEnabled(false);
					btnSend.setEnabled(false);
					edtEmail.setEnabled(false);
					edtCode.setEnabled(false);
				}
			}
		});
	}

	public void dismissProgress(final int id) {
		// This passes the id to super.dismissProgress, while showProgress calls the no-argument
		// super.showProgress.
		super.dismissProgress(id);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This reverses showProgress for the same id. Both branches re-enable the back
				// arrow and both inputs, plus the other step's button.
				if (id == 0) {
					pbSend.setVisibility(View.INVISIBLE);
					btnSend.setVisibility(View.VISIBLE);
					imgBack.setEnabled(true);
					edtEmail.setEnabled(true);
					edtCode.setEnabled(true);
					btnConfirm.setEnabled(true);
				} else if (id == 1) {
					pbConfirm.setVisibility(View.INVISIBLE);
					btnConfirm.setVisibility(View.VISIBLE);
					imgBack.setEnabled(true);
					edtEmail.setEnabled(true);
					btnSend.setEnabled(true);
					edtCode.setEnabled(true);
				}
			}
		});
	}

}
