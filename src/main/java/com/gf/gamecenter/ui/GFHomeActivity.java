/*
 * Entry screen for signing in. It routes to the account menu or the login screen, or posts message
 * code 3 to the SDK-wide handler with a type number in the fourth payload slot: 0 for quick start,
 * 2 after a successful Facebook login, 3 after a successful Google login. loginType remembers
 * which third-party SDK was launched, so onActivityResult forwards the returned result to it.
 * Whether AccountUtil reports an existing account decides if the back arrow is shown and what the
 * back key does.
 */
package com.gf.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.facebook.FacebookSDK;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.SnackbarUtil;

public class GFHomeActivity extends GFBaseActivity implements
		View.OnClickListener {

	private ImageView imgBack;
	private Button btnLoginSignup;
	private Button btnQuickStart;
	private ProgressBar pb;
	private ImageView imgFacebook;
	private ImageView imgGoogle;
	private TextView txtHelp;

	/**
	 * 0 means Facebook and 1 means Google. Because the field defaults to 0, results that arrive
	 * before either icon is clicked go to FacebookSDK.
	 */
	private int loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_home"));
		initView();
		initListener();
	}

	private void initView() {
		imgBack = (ImageView) findViewById(ResUtil.getId(this, "gf_home_img_back"));
		btnLoginSignup = (Button) findViewById(ResUtil.getId(this,
				"gf_home_btn_login_signup"));
		btnQuickStart = (Button) findViewById(ResUtil.getId(this,
				"gf_home_btn_quick_start"));
		pb = (ProgressBar) findViewById(ResUtil.getId(this,
				"gf_home_pb_quick_start"));
		imgFacebook = (ImageView) findViewById(ResUtil.getId(this,
				"gf_home_img_fb"));
		imgGoogle = (ImageView) findViewById(ResUtil.getId(this,
				"gf_home_img_google"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this,
				"gf_home_txt_help"));
		// With no existing account the back arrow is made invisible. onBackPressed makes the same
		// check to choose between the account menu and finishing.
		if (!AccountUtil.getInstance().existAccount()) {
			imgBack.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		btnLoginSignup.setOnClickListener(this);
		btnQuickStart.setOnClickListener(this);
		imgFacebook.setOnClickListener(this);
		imgGoogle.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "gf_home_img_back")) {
			ActivityManager.startActivity(this, GFAccountMenuActivity.class);
		} else if (v.getId() == ResUtil.getId(this,
				"gf_home_btn_login_signup")) {
			ActivityManager.startActivity(this, GFLoginActivity.class);
		} else if (v.getId() == ResUtil.getId(this,
				"gf_home_btn_quick_start")) {
			Message msg = Message.obtain();
			msg.what = 3;
			// Quick start sends empty id and name strings, type 0 and only four elements. The
			// third-party paths send six.
			msg.obj = new Object[] { this, "", "", 0 };
			GFGameSDK.getInstance().getHandler().sendMessage(msg);
		} else if (v.getId() == ResUtil.getId(this, "gf_home_img_fb")) {
			// This is set before launching the login so onActivityResult routes the result to
			// FacebookSDK.
			loginType = 0;
			FacebookSDK.login(this, new EventCallback() {
				@Override
				public void onThirdLoginCallback(ErrorCode errorCode,
						String thirdUserId, String thirdPlatformType,
						String thirdUserName, String thirdUserEmail) {
					// Only ErrorCode.SUCCESS posts the login message. Any other code shows the
					// login-fail snackbar and sends nothing.
					if (errorCode == ErrorCode.SUCCESS) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = new Object[] { GFHomeActivity.this,
								thirdUserId, thirdUserName, 2, thirdPlatformType,
								thirdUserEmail };
						GFGameSDK.getInstance().getHandler()
								.sendMessage(msg);
					} else {
						SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
					}
				}
			});
		} else if (v.getId() == ResUtil.getId(this, "gf_home_img_google")) {
			// The Google path shows progress before launching and dismisses it first in the
			// callback, whatever the outcome. The Facebook path shows no progress.
			showProgress();
			loginType = 1;
			GoogleSDK.login(this, new EventCallback() {
				@Override
				public void onThirdLoginCallback(ErrorCode errorCode,
						String thirdUserId, String thirdPlatformType,
						String thirdUserName, String thirdUserEmail) {
					GFHomeActivity.this.dismissProgress();
					if (errorCode == ErrorCode.SUCCESS) {
						Message msg = Message.obtain();
						msg.what = 3;
						// The payload matches the Facebook one except for type 3. The platform
						// type and email fill slots five and six.
						msg.obj = new Object[] { GFHomeActivity.this,
								thirdUserId, thirdUserName, 3, thirdPlatformType,
								thirdUserEmail };
						GFGameSDK.getInstance().getHandler()
								.sendMessage(msg);
					} else {
						SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
					}
				}
			});
		} else if (v.getId() == ResUtil.getId(this, "gf_home_txt_help")) {
			GFTools.contactCustomerService(this);
		}
	}

	@Override
	public void onBackPressed() {
		if (AccountUtil.getInstance().existAccount()) {
			ActivityManager.startActivity(this, GFAccountMenuActivity.class);
		} else {
			// With no account, backing out reports FAIL with empty strings through EventDispatcher
			// before finishing, so a login result is still delivered.
			EventDispatcher.getInstance().loginResult(ErrorCode.FAIL, "", "");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (loginType == 0) {
			FacebookSDK.onActivityResult(requestCode, resultCode, data);
		} else if (loginType == 1) {
			GoogleSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the quick start button is swapped for the bar. The Facebook, Google and
				// help targets stay enabled.
				btnQuickStart.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				btnLoginSignup.setEnabled(false);
			}
		});
	}

	@Override
	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pb.setVisibility(View.INVISIBLE);
				btnQuickStart.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				btnLoginSignup.setEnabled(true);
			}
		});
	}

}
