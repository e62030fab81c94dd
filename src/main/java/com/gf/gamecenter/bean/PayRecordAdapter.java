/*
 * Lists purchase records in a ListView, one row per OrderRecordItemBean showing goods id, price,
 * server name and creation date. getView reuses recycled rows through a ViewHolder, so the four
 * TextViews are looked up by name only when a row is first inflated.
 */
package com.gf.gamecenter.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.gamecenter.R;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.StringUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private LayoutInflater  mInflater;
	private List<OrderRecordItemBean> mDataArray;
	private Context 		mContext;
	
	public PayRecordAdapter(Context context, List<OrderRecordItemBean> array) {
		mDataArray = array;
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {		
		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			// The layout comes from the generated R class while the child ids are looked up by
			// name through ResUtil, so the layout and all four names must exist in the app's
			// resources.
			convertView = mInflater.inflate(R.layout.gf_listview_pay_record_item, null);
			holder.txtName = (TextView)convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_name"));
			holder.txtPrice = (TextView)convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_price"));
			holder.txtServerName = (TextView)convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_server_name"));
			holder.txtPayTime = (TextView)convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_pay_time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderRecordItemBean itemBean = mDataArray.get(position);
		holder.txtName.setText(itemBean.getGoodsId());
		// Price is a float shown through String.valueOf, so 4.99f reads 4.99 and 30f reads 30.0,
		// with no currency formatting.
		holder.txtPrice.setText(String.valueOf(itemBean.getGoodsPrice()));
		String serverName = itemBean.getServerName();
		// Null or empty server names become an empty string, so the row always gets a defined text
		// even when the record has no server.
		if(StringUtil.isEmpty(serverName)) {
		    serverName = "";
		}
		holder.txtServerName.setText(serverName);
		holder.txtPayTime.setText(itemBean.getCreateDate());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView txtName;
		TextView txtPrice;
		TextView txtServerName;
		TextView txtPayTime;
	}
}
