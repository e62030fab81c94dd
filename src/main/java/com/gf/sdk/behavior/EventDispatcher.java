/*
 * Singleton that forwards SDK results to the one callback the host registered, mapping each
 * internal result method onto the matching callback method.
 */
package com.gf.sdk.behavior;

import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;

/**
 * 事件派发器
 */
public class EventDispatcher {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static EventDispatcher _instance = null;

	/**
	 * Must be set through setOuterCallback before any dispatch; every dispatch method calls it
	 * without a null check, so an unset callback throws NullPointerException.
	 */
	private GFGameSDKCallback outerCallback;

	private EventDispatcher() {}

	/**
	 * 获取事件派发器实例（单例模式）
	 */
	public static EventDispatcher getInstance() {

		if (_instance == null) {
			synchronized (EventDispatcher.class) {
				if (_instance == null) {
					_instance = new EventDispatcher();
				}
			}
		}

		return _instance;
	}

	/**
	 * 设置外部回调
	 */
	public void setOuterCallback(GFGameSDKCallback outerCallback) {

		this.outerCallback = outerCallback;
	}

	/**
	 * SDK回调的接口，派发初始化结果
	 */
	public void initResult(ErrorCode code) {

		outerCallback.onInitResult(code);
	}

	/**
	 * SDK回调的接口，派发登录结果
	 */
	public void loginResult(ErrorCode code, String sid, String rid) {

		outerCallback.onLoginResult(code, sid, rid);
	}

	/**
	 * SDK回调的接口，派发登出结果
	 */
	public void logoutResult(ErrorCode code) {

		outerCallback.onLogoutResult(code);
	}

	/**
	 * SDK回调的接口，派发支付结果
	 */
	public void payResult(ErrorCode code) {

		outerCallback.onPurchaseResult(code);
	}

	/**
	 * SDK回调的接口，派发分享结果
	 */
	public void shareResult(ErrorCode code) {

		outerCallback.onShareResult(code);
	}

	/**
	 * SDK回调的接口，派发商品价格信息
	 */
	public void getGoodsInfo(ErrorCode code, String msg) {

		outerCallback.onGetGoodsInfo(code, msg);
	}
}
