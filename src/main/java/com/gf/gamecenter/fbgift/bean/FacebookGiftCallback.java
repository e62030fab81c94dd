/*
 * Two-method listener receiving a gift request's success data or failure message.
 */
package com.gf.gamecenter.fbgift.bean;

public interface FacebookGiftCallback {
	
	void success(String data);
	void fail(String errorMsg);

}
