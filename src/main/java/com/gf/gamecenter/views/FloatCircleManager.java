/*
 * Manages one draggable floating icon added to the game activity's window, with a menu panel on
 * the side away from the screen edge it sits on. show inflates the layout, wires the listeners and
 * adds the view; hide removes it and drops the singleton. Dragging moves the window, release snaps
 * it to the left or right edge, and a tap toggles the panel. Idle time is tracked through mHandler
 * messages and a Timer: after about 2 s without interaction the icon slides half off-screen, and
 * the next touch slides it back.
 */
package com.gf.gamecenter.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.ui.GFPayRecordActivity;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatCircleManager{

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;

	/**
	 * True while a menu panel is open; touches are not handled as drags while it is set.
	 */
	private boolean isShowing;
	private float startX;
	private float startY;
	private float upX;
	private float upY;
	private static FloatCircleManager mInstance;
	private ImageView imgCenter;
	/**
	 * Set by DO_ON_UI and cleared by RESUME_FORMER, each time together with the opposite change to
	 * isShowIcon.
	 */
	private boolean isShowHalf;
	private LinearLayout layoutLeft;
	private LinearLayout layoutRight;

	/**
	 * Edge the icon last snapped to; the panel opens on the other side.
	 */
	private boolean onLeft = true;
	private boolean isShowIcon = true;
	/**
	 * Gate read by the timer task: the icon slides out only if this is still true 2 s after the
	 * idle message.
	 */
	private boolean canAnimate = true;
	private long startTime = 0;
	
	private Activity mActivity;

	public ViewGroup mFloatLayout;

	private float screenWidth;
	
	/**
	 * Message codes for mHandler: start an idle countdown, slide the icon back, slide it half out.
	 */
	private static final int LONGTIME_STATIC = 0x01;
	private static final int RESUME_FORMER = 0x02;
	private static final int DO_ON_UI = 0x03;
	
	private  FloatCircleManager(){
		
	}
	
	/**
	 * Lazily creates the single instance; the Handler field binds to the Looper of the calling
	 * thread, so the first call belongs on the UI thread.
	 */
	public static FloatCircleManager getInstance(){
		if(mInstance == null){
			mInstance = new FloatCircleManager();
		}
		return mInstance;		
	}
	
	/**
	 * Only stores the activity; initFloatCircle replaces it with the game activity when show runs.
	 */
	public void init(Activity activity){
		mActivity = activity;
	}

	/**
	 * Builds fresh views and layout params on each call, then starts an idle countdown and wires
	 * touch handling.
	 */
	private void initFloatCircle(Activity act) {
		mActivity = act;
		mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = LayoutParams.TYPE_APPLICATION; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.gravity = Gravity.TOP | Gravity.LEFT;

		wmParams.x = 0;
		wmParams.y = 152;
		// 设置悬浮窗口长宽数据
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		
		LayoutInflater inflater = LayoutInflater.from(act);
		mFloatLayout = (ViewGroup) inflater.inflate(ResUtil.getLayoutId(act, "gf_floatcircle"), null);
		imgCenter = (ImageView) mFloatLayout.findViewById(ResUtil.getId(act, "icon"));
		layoutLeft = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_left"));
		LinearLayout leftInfo = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_leftinfo"));
		leftInfo.setOnClickListener(clickInfo);
		LinearLayout leftRecord = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_leftpaycord"));
		leftRecord.setOnClickListener(clickPayCord);
		LinearLayout leftWebSite = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_leftwebsite"));
		leftWebSite.setOnClickListener(clickWebSite);
		layoutRight = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_right"));
		LinearLayout rightInfo = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_rightinfo"));
		rightInfo.setOnClickListener(clickInfo);
		LinearLayout rightRecord = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_rightpaycord"));
		rightRecord.setOnClickListener(clickPayCord);
		LinearLayout rightWebSite = (LinearLayout) mFloatLayout.findViewById(ResUtil.getId(act, "ll_floatcircle_rightwebsite"));
		rightWebSite.setOnClickListener(clickWebSite);
		waitClose(false);
		initTouch(act);
	}

	/**
	 * Posts an idle message stamped with the current time, or 2000 ms later when needDelay is set;
	 * the extra 2000 ms makes the gap to the previous stamp exceed 2000 unless that stamp was
	 * itself delayed, so the next countdown may hide the icon.
	 */
	private void waitClose(boolean needDelay) {
		Message msg = Message.obtain();
		msg.what = LONGTIME_STATIC;
		Bundle b = new Bundle();
		long msgTime = System.currentTimeMillis();
		if (needDelay)
			msgTime += 2000;
		b.putLong("time", msgTime);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	private void initTouch(final Activity act) {
		// 添加触摸事件
		mFloatLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the icon is half hidden, any touch slides it back and is not consumed.
				if (!isShowIcon) {
					mHandler.sendEmptyMessage(RESUME_FORMER);
					return false;
				}

				// Dragging is disabled while the panel is open; the event is left to the view's
				// own click handling.
				if (isShowing) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					startX = event.getRawX();
					startY = event.getRawY();
					// Cleared so the icon cannot slide out during a drag.
					canAnimate = false;

					break;

				case MotionEvent.ACTION_MOVE:
					// Centers the icon under the finger; the status bar height is subtracted from
					// the raw screen Y to match the window's vertical offset.
					wmParams.x = (int) event.getRawX() - imgCenter.getMeasuredWidth() / 2;
					wmParams.y = (int) event.getRawY() - imgCenter.getMeasuredHeight() / 2
							- getStatusBarHeight(act);

					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					isShowing = false;

					break;

				case MotionEvent.ACTION_UP:
					// Snaps to the nearer edge: with screenWidth 1080, an x of 500 goes to 0 and
					// an x of 600 goes to 1080.
					wmParams.x = (int) (wmParams.x <= screenWidth / 2 ? 0 : screenWidth);
					if (wmParams.x == 0) {
						onLeft = true;
					} else {
						onLeft = false;
					}
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);

					upX = event.getRawX();
					upY = event.getRawY();
					canAnimate = true;
					waitClose(false);
					// The UP is consumed, and no click follows, when the finger moved more than 3 px
					// on either axis.
					if ((Math.abs(upX - startX) > 3) || (Math.abs(upY - startY) > 3))
						return true;

					break;

				default:
					break;
				}
				return false;
			}
		});

		mFloatLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickIcon();
			}
		});
	}

	/**
	 * Toggles the menu panel, or slides the icon back if it is half hidden. The panel shown is the
	 * one away from the edge (layoutRight when onLeft). Closing it re-enables hiding and starts a
	 * delayed idle countdown, while opening it leaves canAnimate false so the icon stays out.
	 */
	private void clickIcon() {
		if (!isShowIcon) {
			mHandler.sendEmptyMessage(RESUME_FORMER);
		} else {
			canAnimate = false;
			if (isShowing) {
				if (onLeft) {
					layoutRight.setVisibility(View.GONE);
					isShowing = false;
					canAnimate = true;
					waitClose(true);
				} else {
					layoutLeft.setVisibility(View.GONE);
					isShowing = false;
					canAnimate = true;
					waitClose(true);
				}
			} else {
				if (onLeft) {
					layoutRight.setVisibility(View.VISIBLE);
					isShowing = true;
				} else {
					layoutLeft.setVisibility(View.VISIBLE);
					isShowing = true;
				}
			}
		}
	}

	/**
	 * Runs on the Looper of the thread that built the instance; the timer's background task posts
	 * DO_ON_UI here rather than touching views itself.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			TranslateAnimation animation;
			
			switch (msg.what) {
			case LONGTIME_STATIC:
				long msgTime = msg.getData().getLong("time");
				// Stamps at 1000 and 2500 ms are 1500 apart, so canAnimate becomes false unless
				// the icon is already half hidden; stamps 2500 ms apart set it true.
				if (startTime != 0) {
					if (msgTime - startTime > 2000) {
						canAnimate = true;
					} else {
						if (!isShowHalf)
							canAnimate = false;
					}
				}
				startTime = msgTime;
				synchronized (FloatCircleManager.class) {
					// Each idle message schedules its own task, and each task reads canAnimate
					// when it fires, 2 s after its message.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (canAnimate)
								mHandler.sendEmptyMessage(DO_ON_UI);
						}
					}, 2000);
				}

				break;
			case RESUME_FORMER:
				if (isShowHalf) {
					imgCenter.setImageResource(ResUtil.getDrawableId(mActivity, "gf_floatcircle_icon"));
					// Slides from half off-screen (-0.5 or +0.5 of its own width) back to its
					// resting place; setFillAfter keeps the end position.
					if (onLeft)
						animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
					else
						animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(400);
					animation.setFillAfter(true);
					imgCenter.startAnimation(animation);
					isShowIcon = true;
					isShowHalf = false;
				}
				break;
			case DO_ON_UI:
				// Marks the icon hidden before animating, so the next touch or click sends
				// RESUME_FORMER.
				isShowHalf = true;
				canAnimate = false;
				isShowIcon = false;
				if (onLeft)
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
				else
					animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(400);
				animation.setFillAfter(true);
				imgCenter.startAnimation(animation);
				break;
			default:
				break;
			}

		}

	};

	Timer timer = new Timer();

	/**
	 * Each menu entry performs its action and then calls clickIcon, which closes the open panel.
	 */
	private OnClickListener clickInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			GFGameSDK.getInstance().login(mActivity);
			clickIcon();
		}
	};

	private OnClickListener clickPayCord = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityManager.startActivityNotFinish(mActivity, GFPayRecordActivity.class);
			clickIcon();
		}
	};

	private OnClickListener clickWebSite = new OnClickListener() {

		@Override
		public void onClick(View v) {
			GFTools.openOfficialWebsite(mActivity);
			clickIcon();
		}
	};
	
	private void removeInstance(){
		mInstance = null;
	}

	public void show(){		
		if(SDKConfig.getInstance().getConfig().getData().getFloating_switch_status() != 0){
			// Runs only when the SDK config's floating switch is nonzero; the views are built from
			// the SDK's game activity, not the one passed to init.
			initFloatCircle(GFGameSDK.getInstance().getGameActivity());
			if(mWindowManager != null && mFloatLayout != null && wmParams != null){
				mWindowManager.addView(mFloatLayout, wmParams);
			}
		}	
	}
	
	public void hide(){
		// Uses the same switch check as show(). After removal, its messages and timer are
		// stopped and the instance is dropped.
		if(SDKConfig.getInstance().getConfig().getData().getFloating_switch_status() != 0){
			if(mWindowManager != null && mFloatLayout != null){
				mWindowManager.removeView(mFloatLayout);
				mHandler.removeCallbacksAndMessages(null);
				timer.cancel();
				removeInstance();
			}
		}
	}


	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight(Activity act) {

		// Uses the top of the decor view's visible frame as the status bar height; any exception
		// leaves it at 0.
		int statusBarHeight = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Rect rect = new Rect();
			View view = act.getWindow().getDecorView();
			view.getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
		} catch (Exception e) {

		}
		return statusBarHeight;
	}

}
