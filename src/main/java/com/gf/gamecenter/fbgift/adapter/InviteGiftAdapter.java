/*
 * Fills a list with invite-reward tiers from an InviteRespDataBean, one row per
 * InviteEventItemBean. getView inflates or reuses a row, shows the tier's URL-decoded title and
 * description, and styles its button from the tier's reward status and from comparing the player's
 * invited count with the tier's required count. Clicking an unclaimed tier either sends a reward
 * claim through FacebookGiftReward, asking the EventCallback to refresh that position on success,
 * or hands control to InviteGiftActivity to start an invite. setData swaps the item array and
 * redraws the list.
 */
package com.gf.gamecenter.fbgift.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.fbgift.activity.InviteGiftActivity;
import com.gf.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.gf.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.gf.gamecenter.fbgift.bean.GiftUtils;
import com.gf.gamecenter.fbgift.bean.InviteEventItemBean;
import com.gf.gamecenter.fbgift.bean.InviteRespDataBean;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InviteGiftAdapter extends BaseAdapter {
	private static final String TAG = "InviteGiftAdapter";
	/**
	 * Must be an InviteGiftActivity, because showInviteDialog casts it to that type.
	 */
	private Activity context;
	private InviteRespDataBean inviteBean;
	private InviteEventItemBean[] list;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor from GiftUtils; setData does not update it, so every threshold
	 * check uses this snapshot.
	 */
	private int allInvite;
	private EventCallback mCallback;
	
	public InviteGiftAdapter(Activity context, InviteRespDataBean bean, EventCallback callback) {
		this.context = context;
		inviteBean = bean;
		list = bean.getList();
		inflater = LayoutInflater.from(context);
		allInvite = GiftUtils.getInstance().getInfo().getInviteEvent().getInvitedNum();
		mCallback = callback;
	}

	@Override
	public int getCount() {
		// A null or empty array yields zero rows.
		return (null != list && 0 != list.length) ? list.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != list && 0 != list.length) ? list[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imgInviteItem;
		TextView tvPeopleCount;
		TextView tvInviteComtent;
		Button imgInvite;
	}

	/**
	 * Shared by all getView calls; each call reassigns it before any use.
	 */
	ViewHolder holder = null;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated by resource name through ResUtil, and the holder is stored as the
		// view tag so a recycled row skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			try {
				convertView = inflater.inflate(ResUtil.getLayoutId(context, "gf_fb_gift_invite_listitem"), null);
				holder.imgInviteItem = (ImageView) convertView.findViewById(ResUtil.getId(context, "img_invite_item"));
				holder.tvPeopleCount = (TextView) convertView.findViewById(ResUtil.getId(context, "tv_people_count"));
				holder.tvInviteComtent = (TextView) convertView.findViewById(ResUtil.getId(context, "tv_invite_comtent"));
				holder.imgInvite = (Button) convertView.findViewById(ResUtil.getId(context, "img_invite"));
				convertView.setTag(holder);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		try {
			final InviteEventItemBean itemBean = list[position];
			// Titles and descriptions arrive URL-encoded, so "10%20friends" is shown as "10
			// friends".
			holder.tvPeopleCount.setText(URLDecoder
					.decode(itemBean.getLangTitle(), "utf-8"));
			holder.tvInviteComtent.setText(URLDecoder
					.decode(itemBean.getLangDesc(), "utf-8"));
			
			holder.imgInviteItem.setImageDrawable(ResUtil.getDrawable(context, "gf_fb_invite"));
			// For status 0, allInvite 3 against inviteNum 5 shows "invite_text", while inviteNum 3
			// shows "fbevent_get". Status 1 is grayed with "fbevent_received" and no button
			// background. Any other status leaves a recycled row's old styling in place.
			switch (itemBean.getSendRewardStatus()) {
			case 0:
				Logger.debug(TAG, "allInvite--->" + allInvite + ";itemBean.getInviteNum----->" + itemBean.getInviteNum());
				if (allInvite < itemBean.getInviteNum()) {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context, "gf_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context, "invite_text"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_white"));
				} else {
					holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_black"));
					holder.imgInvite.setBackground(ResUtil.getDrawable(context, "gf_fb_bg_orange"));
					holder.imgInvite.setText(ResUtil.getString(context, "fbevent_get"));
					holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_white"));
				}
				break;
			case 1:
				holder.tvPeopleCount.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				holder.tvInviteComtent.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				holder.imgInvite.setBackground(null);
				holder.imgInvite.setText(ResUtil.getString(context, "fbevent_received"));
				holder.imgInvite.setTextColor(ResUtil.getColor(context, "gf_color_gray"));
				break;
			default:
				break;
			}
			

			// The listener is set again on every bind so it captures this row's itemBean and
			// position. It re-reads the status when clicked, and only status 0 does anything.
			holder.imgInvite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d(TAG,"请求邀请、领取");
					switch (itemBean.getSendRewardStatus()) {
					case 0:
						if (allInvite >= itemBean.getInviteNum()) {
							// Sends the event id, the tier id and the invited-count snapshot.
							new FacebookGiftAPITask.FacebookGiftReward(
									context, 3,
									inviteBean.getId(), itemBean.getId(),
									allInvite, new FacebookGiftCallback() {
										
										@Override
										public void success(String response) {
											ErrorCode code = JsonHelper.getCode(response);
											// Only ErrorCode.SUCCESS parsed from the response
											// counts as a claim; any other code is shown as a
											// toast.
											if (code == ErrorCode.SUCCESS) {
												ToastUtil.showWithResName(context, "fbevent_gift_sent_suc");
												mCallback.onRefreshHelper(position);
											} else {
												ToastUtil.showWithErrorCode(context, code);
											}
										}
										
										@Override
										public void fail(String response) {
											// A failed request always shows the generic FAIL
											// message.
											ToastUtil.showWithErrorCode(context, ErrorCode.FAIL);
										}
									});
						}else {
							showInviteDialog();
						}
						break;

					default:
						break;
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage());
		}

		return convertView;
	}

	
	/**
	 * 交给 InviteGiftActivity 发起邀请请求
	 */
	public void showInviteDialog() {
		// If either the list or the context is null, nothing happens.
		if (null != list && null != context) {
			((InviteGiftActivity)context).onClickRequestButton(inviteBean);
		}
	}

	/**
	 * Replaces only the rows; inviteBean and allInvite keep their constructor values.
	 */
	public void setData(InviteEventItemBean[] list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
