package com.alnelor.channelsdk.bean;

/**
 * Exit result (event 5): 4000 exit, 4001 cancelled.
 */
public class ExitResultBean {
	public int resultCode;
}
