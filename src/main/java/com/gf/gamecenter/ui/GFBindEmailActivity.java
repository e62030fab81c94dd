/*
 * Collects an email and a password typed twice for the user whose uid arrives as an intent extra,
 * then validates them. It posts message 7 to the SDK handler with the uid, the email, the MD5 hash
 * of the password and this activity. The bind button is enabled only while the policy option is
 * checked, and returning from the policy page with RESULT_OK checks it. Both the back arrow and
 * the system back key open the account menu instead of finishing. showProgress and dismissProgress
 * lock and unlock the form while a request runs.
 */
package com.gf.gamecenter.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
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

public class GFBindEmailActivity extends GFBaseActivity implements View.OnClickListener
{
	private ImageView imgBack;
	private EditText edtEmail;
	private EditText edtPwd;
	private EditText edtConfirmPwd;
	private TextView txtOption;
	private TextView txtPolicy;
	private Button btnBind;
	private TextView txtHelp;
	private ProgressBar pb;

	private boolean isAgreed = true;
	/**
	 * This holds "-1" only until onCreate; if the starting intent lacks the extra, getStringExtra
	 * returns null.
	 */
	private String uid = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(this, "gf_activity_bind_email"));
		initView();
		initListener();

		uid = getIntent().getStringExtra("uid");
	}

	private void initView()
	{
		imgBack = (ImageView) findViewById(ResUtil.getId(this, "gf_bindemail_img_back"));
		edtEmail = (EditText) findViewById(ResUtil.getId(this, "gf_bindemail_edt_email"));
		edtPwd = (EditText) findViewById(ResUtil.getId(this, "gf_bindemail_edt_pwd"));
		edtPwd.setTypeface(Typeface.DEFAULT);
		edtConfirmPwd = (EditText) findViewById(ResUtil.getId(this, "gf_bindemail_edt_confirm_pwd"));
		edtConfirmPwd.setTypeface(Typeface.DEFAULT);
		txtOption = (TextView) findViewById(ResUtil.getId(this, "gf_bindemail_txt_option"));
		// For Arabic locales the password fields and the option text are aligned to the end.
		if(Locale.getDefault().getLanguage().equals("ar"))
		{
			edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.END;
			txtOption.setLayoutParams(lp);
		}
		txtPolicy = (TextView) findViewById(ResUtil.getId(this, "gf_bindemail_txt_policy"));
		btnBind = (Button) findViewById(ResUtil.getId(this, "gf_bindemail_btn_bind"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this, "gf_bindemail_txt_help"));
		// The default agreed state is applied before any click, so the bind button starts enabled.
		changeOption(isAgreed);
		
		pb = (ProgressBar) findViewById(ResUtil.getId(this, "progressBar3"));
	}

	private void initListener()
	{
		imgBack.setOnClickListener(this);
		txtOption.setOnClickListener(this);
		txtPolicy.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == ResUtil.getId(this, "gf_bindemail_img_back"))
		{
			ActivityManager.startActivity(this, GFAccountMenuActivity.class);
		}
		else if (id == ResUtil.getId(this, "gf_bindemail_txt_option"))
		{
			isAgreed = !isAgreed;
			changeOption(isAgreed);
		}
		else if (id == ResUtil.getId(this, "gf_bindemail_txt_policy"))
		{
			Intent intent = new Intent(this, GFPolicyActivity.class);
			intent.putExtra("isServicePage", true);
			// onActivityResult checks for request code 10002.
			startActivityForResult(intent, 10002);
		}
		else if (id == ResUtil.getId(this, "gf_bindemail_btn_bind"))
		{
			hideKeyboard();
			String email = edtEmail.getText().toString();
			String pwd = edtPwd.getText().toString();
			String confirmPwd = edtConfirmPwd.getText().toString();

			// The checks run in order and return at the first failure, so only one message shows.
			if (!StringUtil.isEmail(email))
			{
				SnackbarUtil.show(this, "gf_toast_email_invalid");
				return;
			}

			// Passwords must be 6 to 20 characters and pass StringUtil.isLetterOrNumber; "abc12"
			// fails on length at 5 characters, while "abc123" passes the length check.
			if(pwd.length() < 6 || pwd.length() >20|| !StringUtil.isLetterOrNumber(pwd))
			{
				SnackbarUtil.show(this, "gf_toast_pwd_invalid");
				return;
			}

			if (!pwd.equals(confirmPwd))
			{
				SnackbarUtil.show(this, "gf_toast_pwd_not_match");
				return;
			}

			// 消息 7 为绑定邮箱
			Message msg = Message.obtain();
			msg.what = 7;
			// Only the MD5 hash of the password is sent. The activity goes last here, unlike the
			// login messages, which put it first.
			msg.obj = new Object[] { uid, email, MD5Util.encode(pwd), this };
			GFGameSDK.getInstance().getHandler().sendMessage(msg);
		}
		else if (id == ResUtil.getId(this, "gf_bindemail_txt_help"))
		{
			GFTools.contactCustomerService(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 10002)
		{
			if (resultCode == RESULT_OK)
			{
				// Returning with RESULT_OK can only turn the option on, never off.
				if(!isAgreed)
				{
					isAgreed = !isAgreed;
					changeOption(isAgreed);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the system back key does not finish this screen.
		ActivityManager.startActivity(this, GFAccountMenuActivity.class);
	}

	/**
	 * 改变选择框的状态
	 */
	private void changeOption(boolean isSelected)
	{
		String optionResName;
		if (isSelected)
		{
			optionResName = "gf_account_policy_selected";
		}
		else
		{
			optionResName = "gf_account_policy_normal";
		}

		String backgroundResName = isSelected ? "gf_shape_round_rectangle_orange" : "gf_shape_round_rectangle_gray";

		Drawable drawableLeft = ResUtil.getDrawable(this, optionResName);
		// setCompoundDrawables uses the drawable's own bounds, so the icon is fixed at 30 by 30
		// pixels here.
		drawableLeft.setBounds(0, 0, 30, 30);
		txtOption.setCompoundDrawables(drawableLeft, null, null, null);
		btnBind.setBackground(ResUtil.getDrawable(this, backgroundResName));
		// Disabling the button is what makes agreement a requirement for binding.
		btnBind.setEnabled(isSelected);
	}
	
	@Override
	public void showProgress()
	{
		super.showProgress();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				btnBind.setVisibility(View.INVISIBLE);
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
	
	@Override
	public void dismissProgress()
	{
		super.dismissProgress();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				pb.setVisibility(View.INVISIBLE);
				btnBind.setVisibility(View.VISIBLE);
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
