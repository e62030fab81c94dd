package com.gf.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gf.gamecenter.utils.ResUtil;

/**
 * Class defining the activity for the policy page
 */
public class GFPolicyActivity extends GFBaseActivity implements View.OnClickListener {

	private Button btnAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_policy"));
		initView();
		initListener();
	}

	@Override
	public void onBackPressed() {
		// Nothing to do when the back button is pressed
	}

	/**
	 * Init the activity UI
	 */
	private void initView() {
		btnAgree = (Button) findViewById(ResUtil.getId(this, "gf_policy_btn_agree"));
	}

	/**
	 * Init the click listener
	 */
	private void initListener() {
		btnAgree.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResUtil.getId(this, "gf_policy_btn_agree")) {
			// Report that the policy is agreed before finishing the activity
			setResult(RESULT_OK);
			finish();
		}
	}
}
