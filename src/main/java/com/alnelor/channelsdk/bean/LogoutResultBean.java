package com.alnelor.channelsdk.bean;

/**
 * Logout result (event 4): 5000 success.
 */
public class LogoutResultBean {
	public int resultCode;
}
