/*
 * Stand-in for the Android design support library's Snackbar (android.support.design.widget):
 * a thin bar (message + optional action button) added at the bottom of the activity's content
 * frame found from the given view. One bar at a time: showing a new one removes the previous.
 * LENGTH_SHORT removes itself after 1.5 s; LENGTH_INDEFINITE stays until its action is clicked.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;

	private static final long SHORT_DURATION_MS = 1500;

	private static Snackbar current;

	private final ViewGroup parent;
	private final LinearLayout view;
	private final Button actionView;
	private final int duration;
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private Snackbar(ViewGroup parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		view = new LinearLayout(parent.getContext());
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(0xFF323232);
		int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);

		TextView messageView = new TextView(parent.getContext());
		messageView.setTextColor(Color.WHITE);
		messageView.setText(text);
		view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		actionView = new Button(parent.getContext());
		actionView.setTextColor(0xFFFFC107);
		actionView.setBackgroundColor(Color.TRANSPARENT);
		actionView.setVisibility(View.GONE);
		view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static Snackbar make(View view, CharSequence text, int duration) {
		ViewGroup parent = findSuitableParent(view);
		if (parent == null) {
			throw new IllegalArgumentException("No suitable parent found from the given view.");
		}
		return new Snackbar(parent, text, duration);
	}

	/** The content frame (android.R.id.content) above or at the view, else the outermost FrameLayout. */
	private static ViewGroup findSuitableParent(View view) {
		ViewGroup fallback = null;
		View v = view;
		while (v != null) {
			if (v instanceof FrameLayout) {
				if (v.getId() == android.R.id.content) {
					return (ViewGroup) v;
				}
				fallback = (ViewGroup) v;
			}
			ViewParent p = v.getParent();
			v = (p instanceof View) ? (View) p : null;
		}
		return fallback;
	}

	/** The action button; a click runs the listener, then dismisses the bar. */
	public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
		if (TextUtils.isEmpty(text) || listener == null) {
			actionView.setVisibility(View.GONE);
			actionView.setOnClickListener(null);
		} else {
			actionView.setVisibility(View.VISIBLE);
			actionView.setText(text);
			actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					dismiss();
				}
			});
		}
		return this;
	}

	public void show() {
		if (current != null && current != this) {
			current.dismiss();
		}
		current = this;
		if (view.getParent() == null) {
			ViewGroup.LayoutParams lp;
			if (parent instanceof FrameLayout) {
				lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			} else {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			parent.addView(view, lp);
		}
		if (duration != LENGTH_INDEFINITE) {
			view.removeCallbacks(hideRunnable);
			view.postDelayed(hideRunnable, SHORT_DURATION_MS);
		}
	}

	private void dismiss() {
		view.removeCallbacks(hideRunnable);
		if (view.getParent() == parent) {
			parent.removeView(view);
		}
		if (current == this) {
			current = null;
		}
	}
}
