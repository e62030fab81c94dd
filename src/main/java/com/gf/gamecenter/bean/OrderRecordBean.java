package com.gf.gamecenter.bean;

import java.util.List;

/**
 * One page of the user's pay records (user/orderList data), read by gson:
 * count is the number of rows in this page, rows the records.
 */
public class OrderRecordBean {

	private int count;
	private List<OrderRecordItemBean> rows;

	public int getCount() {
		return count;
	}

	public List<OrderRecordItemBean> getRows() {
		return rows;
	}
}
