/*
 * Shows the configured payment channels in a grid and starts payment for the order passed in the
 * orderInfo intent extra. onCreate reads the order, initData builds the channel list from the SDK
 * config, and initViews binds that list to the grid. The list has to exist before the adapter is
 * made. A tap on channel 8 hands the order to GoogleSDK along with the activity stored through
 * setParentActivity, so that must be set first. Any other channel opens GFPayWebActivity with a
 * generated URL and the order's ids.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gf.gamecenter.bean.GameConfig;
import com.gf.gamecenter.bean.OrderInfo;
import com.gf.gamecenter.bean.PayAdapter;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.behavior.PurchaseBehavior;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.ResUtil;

import java.util.ArrayList;

/**
 * Lets the user choose a payment channel for an order
 */
public class GFPayMethodActivity extends GFBaseActivity {
	/**
	 * Static, so it holds whichever activity was last passed to setParentActivity, and that
	 * activity, not this screen, is given to GoogleSDK.pay.
	 */
	private static Activity parentActivity;
	private PayAdapter mAdapter;
	private GridView gvPayContent;
	private ImageView ivPayClose;
	private ArrayList<GameConfig.Item> mData;
	private OrderInfo mOrderInfo;

	private View.OnClickListener close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener pay = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int payChannel = mData.get(position).getId();
			// Channel 8 is paid through Google, the others through a web page
			if (payChannel == 8) {
				GoogleSDK.pay(parentActivity, mOrderInfo);
				// This screen closes right after the hand-off; on the web path it stays open
				// beneath the web page.
				finish();
			} else {
				String url = PurchaseBehavior.generateH5PayURL(payChannel, mOrderInfo);
				Intent intent = new Intent();
				// GFPayWebActivity reads these four extras under the same keys.
				intent.putExtra("url", url);
				intent.putExtra("serverId", mOrderInfo.getServerId());
				intent.putExtra("roleId", mOrderInfo.getRoleId());
				intent.putExtra("orderId", mOrderInfo.getCpOrderId());
				ActivityManager.startActivity(GFPayMethodActivity.this, GFPayWebActivity.class, intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_pay_method"));
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		initData();
		initViews();
	}

	private void initViews() {
		ivPayClose = (ImageView) findViewById(ResUtil.getId(this, "iv_pay_close"));
		ivPayClose.setOnClickListener(close);
		gvPayContent = (GridView) findViewById(ResUtil.getId(this, "gv_pay_content"));
		mAdapter = new PayAdapter(this, mData);
		gvPayContent.setAdapter(mAdapter);
		gvPayContent.setOnItemClickListener(pay);
	}

	private void initData() {
		// With no config loaded, the grid is simply empty.
		if (SDKConfig.getInstance().getConfig() == null) {
			mData = new ArrayList<GameConfig.Item>();
		} else {
			mData = (ArrayList<GameConfig.Item>) SDKConfig.getInstance().getConfig().getData().getThirdparty_pay_channel();
		}
		// Channel 7 is not offered here
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getId() == 7) {
				mData.remove(i--);
			}
		}
	}

	public static void setParentActivity(Activity act) {
		parentActivity = act;
	}
}
