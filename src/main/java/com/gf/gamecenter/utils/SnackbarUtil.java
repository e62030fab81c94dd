/*
 * Shows short messages as Snackbars on an activity's content view, taking literal text, a string
 * resource name, or an error code mapped to a resource name.
 */
package com.gf.gamecenter.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.gf.gamecenter.enums.ErrorCode;

public class SnackbarUtil{
	
	private static final String TAG = "SnackbarUtil";
	
	public static void showMsg(Activity activity, String msg){
		Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
	}
	
	public static void show(Activity activity, String resName){		
		Snackbar.make(activity.findViewById(android.R.id.content), ResUtil.getString(activity, resName), Snackbar.LENGTH_SHORT).show();
	}
	
	public static void show(Activity activity, String resName, final View.OnClickListener onClickListener){
		// Stays on screen until dismissed; the OK action runs onClickListener.
		Snackbar.make(activity.findViewById(android.R.id.content), ResUtil.getString(activity, resName), Snackbar.LENGTH_INDEFINITE).setAction("OK", onClickListener).show();
	}
	

	
	public static void showErrorCode(Activity activity, ErrorCode code){
		int errCode = -1;
		try {
			errCode = code.getValue();
		} catch (Exception e) {
			Logger.error(TAG, "Show error code exception: code not exist, use default code -1");
		}
		
		// The first character of the decimal code is dropped before appending, so -1 (a null or
		// failing code) gives gf_toast_error_code_1.
		String codeRes = "gf_toast_error_code_" + String.valueOf(errCode).substring(1);
		show(activity, codeRes);
	}
	
	
}
