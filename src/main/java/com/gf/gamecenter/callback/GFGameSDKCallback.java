/*
 * Base class for receiving SDK results; every method has an empty body, so a subclass overrides
 * only the results it needs and the rest are ignored.
 */
package com.gf.gamecenter.callback;

import com.gf.gamecenter.enums.ErrorCode;

public abstract class GFGameSDKCallback {

	public void onInitResult(ErrorCode code) {}

	public void onLoginResult(ErrorCode code, String uid, String token) {}
	
	public void onLogoutResult(ErrorCode code) {}

	public void onPurchaseResult(ErrorCode code) {}

	public void onSharePhotoResult(ErrorCode code) {}

	public void onGetGoodsInfo(ErrorCode code, String message) {}
}
