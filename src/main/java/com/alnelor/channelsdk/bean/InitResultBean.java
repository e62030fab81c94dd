package com.alnelor.channelsdk.bean;

/**
 * Init result (event 1): 1000 success, 1001 failure.
 */
public class InitResultBean {
	public int resultCode;
}
