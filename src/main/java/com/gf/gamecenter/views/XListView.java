package com.gf.gamecenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.gamecenter.utils.ResUtil;

/**
 * A ListView whose header refreshes the list when pulled down at the top, and whose footer
 * loads more when clicked (only while pull-load is enabled).
 */
public class XListView extends ListView {

	/**
	 * Told when the list is to be refreshed or to load more; the owner ends each with
	 * stopRefresh / stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListViewListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private String mRefreshTime = "";
	private float mLastY = -1;
	private boolean mReadyToRefresh;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Header and footer texts sit in containers, so a hidden text takes no room in the list.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = newHintText(context);
		header.addView(mHeaderText);
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = newHintText(context);
		mFooterText.setText(ResUtil.getString(context, "gf_xlistview_footer_hint_normal"));
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText);
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	private TextView newHintText(Context context) {
		TextView text = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER);
		text.setPadding(padding, padding, padding, padding);
		text.setVisibility(View.GONE);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Shows or hides the footer that loads more.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		mFooterText.setText(ResUtil.getString(getContext(), "gf_xlistview_footer_hint_normal"));
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a refresh: the header hides.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mReadyToRefresh = false;
		mHeaderText.setVisibility(View.GONE);
	}

	/**
	 * Ends a load-more: the footer offers loading more again.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText(ResUtil.getString(getContext(), "gf_xlistview_footer_hint_normal"));
		}
	}

	/**
	 * The time of the last refresh, shown in the header.
	 */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	private void showHeaderHint(String hintResName) {
		mHeaderText.setText(ResUtil.getString(getContext(), hintResName) + "\n"
				+ ResUtil.getString(getContext(), "gf_xlistview_header_last_time") + mRefreshTime);
		mHeaderText.setVisibility(View.VISIBLE);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		showHeaderHint("gf_xlistview_header_hint_loading");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText(ResUtil.getString(getContext(), "gf_xlistview_footer_hint_loading"));
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float pulled = ev.getRawY() - mLastY;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
				// Pulled down at the top: past the distance a release refreshes
				mReadyToRefresh = pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
				showHeaderHint(mReadyToRefresh ? "gf_xlistview_header_hint_ready" : "gf_xlistview_header_hint_normal");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mReadyToRefresh) {
					startRefresh();
				} else {
					mHeaderText.setVisibility(View.GONE);
				}
			}
			mReadyToRefresh = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
