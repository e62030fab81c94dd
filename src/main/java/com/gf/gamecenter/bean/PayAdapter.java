/*
 * Feeds a grid of payment-method icons from a list of GameConfig.Item, one icon per item. Each
 * cell reuses a recycled view and its cached ImageView, then picks a drawable by the item's id,
 * resolved by name through ResUtil at runtime.
 */
package com.gf.gamecenter.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gf.gamecenter.utils.ResUtil;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter{

	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so a change to
	 * the list only shows after notifyDataSetChanged.
	 */
	private ArrayList<GameConfig.Item> mData;
	private Context mContext;
	
	public PayAdapter(Context context,  ArrayList<GameConfig.Item> data) {
		mContext = context;
		mData = data;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {		
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(ResUtil.getLayoutId(mContext,  "gf_gridview_pay_item") , null);
			holder.ivPayItem = (ImageView)view.findViewById(ResUtil.getId(mContext, "tv_payitem_showpayicon"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		String res = "";
		// pay type id -> icon drawable
		switch (mData.get(position).getId()) {
		case 1:
			res = "gf_paytype_mycard";
			break;
		case 2:
			res = "gf_paytype_gashhk";
			break;
		case 3:
			res = "gf_paytype_paypal";
			break;
		case 4:
			res = "gf_paytype_mol";
			break;
		case 5:
			res = "gf_paytype_alipay";
			break;
		case 6:
			res = "gf_paytype_gashtw";
			break;
		// Id 7 and any unknown id fall through to the default branch and show the same icon as id
		// 8, so an item with id 7 gets gf_paytype_googleplay.
		case 8:	
			res = "gf_paytype_googleplay";
			break;
		default:
			res = "gf_paytype_googleplay";
			break;
		}
		holder.ivPayItem.setImageResource(ResUtil.getDrawableId(mContext,res));		
		return view;
	}
	
	private class ViewHolder {
		public ImageView ivPayItem;
	}
}
