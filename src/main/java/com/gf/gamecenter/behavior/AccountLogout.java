/*
 * Ends the session locally: it signs out of Facebook or Google if the current account came from
 * one, clears the logged-in flag, then reports SUCCESS through EventDispatcher.
 */
package com.gf.gamecenter.behavior;

import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.facebook.FacebookSDK;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.utils.AccountUtil;

public class AccountLogout {
	
	public static void logout() {		
		// Must run before setLogined(false), since logoutThirdPlatform only acts while the flag is
		// still true.
		logoutThirdPlatform();	
		SDKConfig.getInstance().setLogined(false);
		EventDispatcher.getInstance().logoutResult(ErrorCode.SUCCESS);
	}
	
	private static void logoutThirdPlatform() {
		if (SDKConfig.getInstance().isLogined()) {
			if (AccountUtil.getInstance().getCurrentUser().getAccountType() == 2) {//facebook
				FacebookSDK.logout();
			} else if (AccountUtil.getInstance().getCurrentUser().getAccountType() == 3) {//google
				GoogleSDK.logout();
			}			
		}
	}
}
