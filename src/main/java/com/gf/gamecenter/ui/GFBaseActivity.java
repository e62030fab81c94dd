/*
 * Base for the SDK's screens: it keeps the window open when the user touches outside it, offers a
 * helper that hides the soft keyboard for the focused view, and declares empty progress hooks that
 * subclasses override to show or hide their own loading state.
 */
package com.gf.gamecenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * 此Activity需要达到的功能：点击外围不消失
 * */
public class GFBaseActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(false);
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard()
	{
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

		if (manager.isActive() && getCurrentFocus() != null)
		{
			if (getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showProgress()
	{

	}

	public void dismissProgress()
	{

	}

	public void showProgress(int what)
	{

	}

	public void dismissProgress(int what)
	{

	}
}
