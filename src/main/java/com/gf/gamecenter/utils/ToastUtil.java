/*
 * Shows centered short Toasts from literal text, string resource names or error codes, with
 * overloads that fall back to the application context. show picks the success resource for
 * ErrorCode.SUCCESS and otherwise maps the code to a resource name. showInThread creates the toast
 * on a new thread that runs its own Looper.
 */
package com.gf.gamecenter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.gf.gamecenter.GFGameApplication;
import com.gf.gamecenter.enums.ErrorCode;

public class ToastUtil {
	
	private static final String TAG = "ToastUtil";
	
	public static void showWithMsg(Context context, String msg){
		if(context != null){
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			Logger.error(TAG, "Show toast failed. Context is null.");
		}
	}
	
	public static void showWithResName(Context context, String resName) {		
		if(context != null){
			String msg = ResUtil.getString(context, resName);
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * A Toast needs a Looper on the thread that creates it, hence prepare(). The loop quits once
	 * the toast has had time to show and hide, so the thread ends.
	 */
	public static void showInThread(final Context context, final String msg){
		if(context != null){
			new Thread() {
				
				@Override
				public void run() {
					Looper.prepare();
					Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The Handler was created after prepare(), so it is bound to this
							// thread's Looper and this runnable runs on the same thread 4000 ms
							// after the toast is shown.
							Looper.myLooper().quitSafely();
						}
					}, 4000);
					Looper.loop();
				}
			}.start();
		}
	}
	
	public static void show(Context context, ErrorCode resultCode, String successResName){
		if(context != null){
			if(resultCode == ErrorCode.SUCCESS){
				showWithResName(context, successResName);
			}else{
				showWithErrorCode(context, resultCode);
			}
		}
	}
	
	public static void showWithErrorCode(Context context, ErrorCode code){
		int errCode = -1;
		try {
			// A null code throws here and leaves errCode at -1.
			errCode = code.getValue();
		} catch (Exception e) {
			Logger.debug(TAG, "show error code exception: code not exist, use default code -1");
		}
		
		// Drops the first character of the decimal code: a code of 1001 gives
		// gf_toast_error_code_001, and -1 gives gf_toast_error_code_1.
		String codeRes = "gf_toast_error_code_" + String.valueOf(errCode).substring(1);
		showWithResName(context, codeRes);
	}
	
	/**
	 * The context-free overloads pass the application context from GFGameApplication to the
	 * matching method above.
	 */
	public static void showWithMsg(String msg){
		showWithMsg(GFGameApplication.getAppContext(), msg);
	}
	
	public static void showWithResName(String resName) {		
		showWithResName(GFGameApplication.getAppContext(), resName);
	}

	public static void showWithErrorCode(ErrorCode code){
		showWithErrorCode(GFGameApplication.getAppContext(), code);
	}
	
	public static void show(ErrorCode resultCode, String successResName){
		show(GFGameApplication.getAppContext(), resultCode, successResName);
	}
	
	public static void showInThread(String msg){
		showInThread(GFGameApplication.getAppContext(), msg);
	}
}
