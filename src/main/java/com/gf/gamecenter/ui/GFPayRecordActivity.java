/*
 * Shows the user's purchase records in a pull-to-refresh list, 20 per page. refresh clears the
 * list and restarts at page 1, while loadMore requests the current page again; both wait one
 * second before calling getData. getData appends each successful page to mDataArray, which the
 * adapter shares, and decides from the returned count whether another page may be loaded. The list
 * stays hidden until a page with records arrives.
 */
package com.gf.gamecenter.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.gf.gamecenter.bean.OrderRecordBean;
import com.gf.gamecenter.bean.OrderRecordItemBean;
import com.gf.gamecenter.bean.PayRecordAdapter;
import com.gf.gamecenter.behavior.PurchaseBehavior;
import com.gf.gamecenter.callback.DataCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.SnackbarUtil;
import com.gf.gamecenter.utils.ToastUtil;
import com.gf.gamecenter.views.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay record activity
 */
public class GFPayRecordActivity extends GFBaseActivity {

	private PayRecordAdapter adapter;
	private List<OrderRecordItemBean> mDataArray;
	private XListView lvPayCordContent;
	private static final int pageSize = 20;
	/**
	 * This is the page to request next. refresh sets it to 1, and getData advances it only after a
	 * full page.
	 */
	private int pageNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_pay_record"));
		initView();
		// The first load also goes through refresh, so the screen waits one second before its
		// first request.
		refresh();
	}

	/**
	 * Init the activity UI
	 */
	private void initView() {
		ImageView imgClose = (ImageView) findViewById(ResUtil.getId(this, "iv_paycord_close"));
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDataArray = new ArrayList<OrderRecordItemBean>();
		adapter = new PayRecordAdapter(this, mDataArray);
		lvPayCordContent = (XListView) findViewById(ResUtil.getId(this, "lv_paycord_content"));
		lvPayCordContent.setAdapter(adapter);
		// Hidden until updateUI runs, so a first load with a count of 0 leaves the list invisible.
		lvPayCordContent.setVisibility(View.INVISIBLE);
		lvPayCordContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	/**
	 * Get the the purchase records
	 */
	private void getData() {
		PurchaseBehavior.getOrderList(pageNum, pageSize, new DataCallback() {
			@Override
			public void onResult(ErrorCode code, Object object) {
				if (code == ErrorCode.SUCCESS) {
					OrderRecordBean orderRecordBean = (OrderRecordBean) object;
					// The count is compared with the page size. A count of 0 shows a toast and
					// leaves the list alone. A count below 20 adds the rows and turns load-more
					// off. A count of 20 or more adds the rows and moves to the next page; for
					// example, with a count of 20, pageNum goes from 1 to 2 and load-more stays
					// on.
					int maxCount = orderRecordBean.getCount();
					if (maxCount == 0) {
						ToastUtil.showWithMsg("No more data!");
					} else if (maxCount < pageSize) {
						mDataArray.addAll(orderRecordBean.getRows());
						updateUI(false);
					} else {
						mDataArray.addAll(orderRecordBean.getRows());
						pageNum++;
						updateUI(true);
					}
				} else {
					// On any other code an error snackbar is shown, and the list and page are left
					// unchanged.
					SnackbarUtil.showErrorCode(GFPayRecordActivity.this, code);
				}
			}
		});
	}

	/**
	 * Show the records list and notify the adapter of the new data
	 * 
	 * @param enableLoadMore whether pulling to load more is enabled
	 */
	private void updateUI(boolean enableLoadMore) {
		lvPayCordContent.setVisibility(View.VISIBLE);
		lvPayCordContent.setPullLoadEnable(enableLoadMore);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reload the records from the first page after a short delay
	 */
	public void refresh() {
		// The Handler is bound to the thread that calls refresh (the UI thread when called from
		// onCreate), and the runnable runs there after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared before page 1 is requested, so rows from the earlier load
				// are not repeated.
				mDataArray.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
				// onLoad runs as soon as getData returns, so the refresh and load-more indicators
				// stop at once.
				onLoad();
			}
		}, 1000);
	}

	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		lvPayCordContent.stopRefresh();
		lvPayCordContent.stopLoadMore();
		lvPayCordContent.setRefreshTime(ResUtil.getString(this, "gf_xlistview_header_right_now"));
	}
}
