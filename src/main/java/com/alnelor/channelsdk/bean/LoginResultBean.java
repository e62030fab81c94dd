package com.alnelor.channelsdk.bean;

/**
 * Login result (event 2): 2000 success, 2001 cancelled, 2002 failure.
 */
public class LoginResultBean {
	public int resultCode;
	public String userId;
	public String userName;
	public String sessionId;	// the channel's session / token
	public String extMsg;
}
