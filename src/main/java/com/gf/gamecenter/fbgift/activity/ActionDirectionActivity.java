/*
 * Shows an event's rules: inflates the layout found by name and puts the caller's "direction"
 * CharSequence extra into the tv_direction text view.
 */
package com.gf.gamecenter.fbgift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gf.gamecenter.utils.ResUtil;

/**
 * 活动规则说明
 */
public class ActionDirectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_fb_action_direction"));
		TextView tvDirection = (TextView) findViewById(ResUtil.getId(this, "tv_direction"));
		tvDirection.setText(getIntent().getCharSequenceExtra("direction"));
	}
}
