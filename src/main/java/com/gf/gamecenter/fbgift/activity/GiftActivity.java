/*
 * Runs the gift entry flow. startForGift chains three requests in a fixed order: invite, then
 * like, then share. Each request starts from the previous one's success callback, and all three
 * run under one progress dialog. Only the third success closes the dialog and opens this screen. A
 * failure at any step logs, closes the dialog, shows a FAIL toast and stops the chain. The screen
 * wires three entries to onClick, which opens the matching page.
 */
package com.gf.gamecenter.fbgift.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.gf.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.ToastUtil;

/**
 * Facebook活动入口：邀请、Like、分享三个页面
 */
public class GiftActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GiftActivity";

	/**
	 * 依次加载邀请、Like、分享活动数据到 GiftUtils，全部成功后打开活动页面；
	 * 任一失败则提示失败
	 */
	public static void startForGift(final Activity activity) {
		// The last argument makes the dialog indeterminate; only LoadCallback.dismiss closes it,
		// because cancelling is turned off on the next line.
		final ProgressDialog pdialog = ProgressDialog.show(activity, "",
				ResUtil.getString(activity, "gf_gift_loading_text"), true);
		pdialog.setCancelable(false);

		new FacebookGiftAPITask.FacebookGiftInvite(activity, new LoadCallback(activity, pdialog) {
			@Override
			public void success(String data) {
				new FacebookGiftAPITask.FacebookGiftLike(activity, new LoadCallback(activity, pdialog) {
					@Override
					public void success(String data) {
						new FacebookGiftAPITask.FacebookGiftShare(activity, new LoadCallback(activity, pdialog) {
							@Override
							public void success(String data) {
								dismiss();
								activity.startActivity(new Intent(activity, GiftActivity.class));
							}
						}).execute(null);
					}
				}).execute(null);
			}
		}).execute(null);
	}

	/**
	 * Gives every step the same failure path; subclasses supply only success, and the last step
	 * must call dismiss itself.
	 */
	private static abstract class LoadCallback implements FacebookGiftCallback {
		private final Activity activity;
		private final ProgressDialog pdialog;

		LoadCallback(Activity activity, ProgressDialog pdialog) {
			this.activity = activity;
			this.pdialog = pdialog;
		}

		final void dismiss() {
			// Checks isShowing first, so calling dismiss after the dialog is already gone does
			// nothing.
			if (pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}

		@Override
		public void fail(String errorMsg) {
			Logger.error(TAG, "Load facebook activity failed: " + errorMsg);
			dismiss();
			ToastUtil.showWithErrorCode(activity, ErrorCode.FAIL);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_fb_gift"));
		findViewById(ResUtil.getId(this, "gift_entry_invite")).setOnClickListener(this);
		findViewById(ResUtil.getId(this, "gift_entry_like")).setOnClickListener(this);
		findViewById(ResUtil.getId(this, "gift_entry_share")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The ids come from ResUtil by name at run time and are not constants, so a switch cannot
		// be used; a click on any other view does nothing.
		int id = view.getId();
		if (id == ResUtil.getId(this, "gift_entry_invite")) {
			startActivity(new Intent(this, InviteGiftActivity.class));
		} else if (id == ResUtil.getId(this, "gift_entry_like")) {
			startActivity(new Intent(this, LikeGiftActivity.class));
		} else if (id == ResUtil.getId(this, "gift_entry_share")) {
			startActivity(new Intent(this, ShareGiftActivity.class));
		}
	}
}
