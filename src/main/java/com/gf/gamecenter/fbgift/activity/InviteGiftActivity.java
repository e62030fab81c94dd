/*
 * Shows the Facebook invite-friends gift page: it reads the invite event from the shared GiftUtils
 * info, lists its rewards through InviteGiftAdapter and shows invite progress against the event's
 * maximum. The invited count comes from an asynchronous query; each reply updates the event, the
 * progress bar and the label, and rebuilds the adapter. A Facebook game request dialog sends
 * invites, and a successful request submits the recipient ids and then queries the count again.
 * Dialog results reach their callback only because onActivityResult forwards them to
 * callbackManager.
 */
package com.gf.gamecenter.fbgift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.fbgift.adapter.InviteGiftAdapter;
import com.gf.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.gf.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.gf.gamecenter.fbgift.bean.GiftUtils;
import com.gf.gamecenter.fbgift.bean.InviteRespDataBean;
import com.gf.gamecenter.thirdparty.facebook.FacebookEvent;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.ToastUtil;

/**
 * 邀请好友
 */
public class InviteGiftActivity extends Activity {
	
	private static final String TAG = "InviteGiftActivity";
	public static final int SAVE_INVITE_FRIENDS = 0x6F;

	private ListView inviteListView;
	public InviteGiftAdapter adapter;
	/**
	 * Invite event shared by the adapter, the row listener and the progress display; the count
	 * query writes invitedNum back into it.
	 */
	private InviteRespDataBean event;

	private LinearLayout layoutOvertime;
	private LinearLayout layoutList;
	private TextView tvInviteFriends;
	private ProgressBar inviteProgressBar;
	private ImageView imgDirection;
	/**
	 * 活动规则说明
	 */
	protected CharSequence direction;

	CallbackManager callbackManager;
	GameRequestDialog requestDialog;

	/**
	 * Row callback: position indexes into the event's list array, so it must be a valid index into
	 * the array the adapter was built from.
	 */
	private EventCallback listener = new EventCallback() {
		
		@Override
		public void onRefreshHelper(int position) {
			Log.e(TAG,"POSITION IS :" + position);
			event.getList()[position].setSendRewardStatus(1);
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{			
			setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_invite"));
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// Order matters: initView assigns event, adapter and the views that fillInviteGiftData
		// reads, so the Facebook setup and initView must both come before it. A failed initView
		// finishes the page instead.
		initFacebookInvite();
		initView();
		if (!isFinishing()) {
			fillInviteGiftData();
		}
	}
	
	/**
	 * Creates the callback manager and registers the request dialog's result handler; both must
	 * exist before onClickRequestButton shows the dialog or onActivityResult forwards a result.
	 */
	private void initFacebookInvite() {
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(callbackManager,
			new FacebookCallback<GameRequestDialog.Result>(){
				public void onSuccess(GameRequestDialog.Result result){
					String ids = "";
					for (String id : result.getRequestRecipients()) {
						// Recipients are joined with a trailing comma: two recipients id1 and id2
						// give "id1,id2,".
						ids += id + ",";
					}
					// 请求成功
					Logger.debug(TAG, "邀请好友: "+ids);
					ToastUtil.showWithResName(InviteGiftActivity.this, "invite_complete_toast");
					// On a successful submit the invited count is queried again, which refreshes
					// the progress bar, label and list; a failed submit is ignored.
					new FacebookGiftAPITask.FacebookGiftSubmit(InviteGiftActivity.this, ids, new FacebookGiftCallback() {

						@Override
						public void success(String data) {
							setFacebookInvitedNum(InviteGiftActivity.this);
						}

						@Override
						public void fail(String errorMsg) {
							
						}
					});
					
					FacebookEvent.logEvent(FacebookEvent.FB_EVENT_INVITE);
				}
				
				public void onCancel() {
					// 请求取消
					Log.d(TAG, "邀请好友取消");
				}
				
				public void onError(FacebookException error) {
					// 请求出错
					Log.d(TAG, "邀请好友出错: "+error.getLocalizedMessage());
				}
		});
	}

	private void initView() {
		try {
			// Any exception here, including a missing invite event or view, is caught below and
			// finishes the activity, which stops onCreate from filling data.
			event = GiftUtils.getInstance().getInfo().getInviteEvent();
			adapter = new InviteGiftAdapter(this, event, listener);
			
			inviteListView = (ListView) findViewById(ResUtil.getId(this, "invite_listview"));
			inviteListView.setAdapter(adapter);
			
			/* 活动时间到 */
			layoutOvertime = (LinearLayout) findViewById(ResUtil.getId(this, "layout_overtime"));
			/* 活动时间非 */
			layoutList = (LinearLayout) findViewById(ResUtil.getId(this, "layout_list"));
			inviteProgressBar = (ProgressBar) findViewById(ResUtil.getId(this, "invite_progressbar"));
			tvInviteFriends = (TextView)findViewById(ResUtil.getId(this,"tv_invite_friends"));
			
			imgDirection = (ImageView) findViewById(ResUtil.getId(this, "img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// direction stays null until fillInviteGiftData sets it, so earlier taps do
					// nothing.
					if(!TextUtils.isEmpty(direction)){
						Intent intent = new Intent(InviteGiftActivity.this,
								ActionDirectionActivity.class);
						intent.putExtra("direction", direction);
						startActivity(intent);
					}
				}
			});
		} catch(Exception e) {
			Log.e(TAG, "initView failed", e);
			finish();
		}

	}
	
	public void fillInviteGiftData(){
		setFacebookInvitedNum(this);
		// Status 0 shows only the overtime layout and status 1 only the list; any other status
		// hides both.
		layoutOvertime.setVisibility((event.getStatus() == 0) ? View.VISIBLE : View.GONE);
		layoutList.setVisibility((event.getStatus() == 1) ? View.VISIBLE : View.GONE);
		inviteProgressBar.setMax(event.getMaxInviteNum());
		/**
		 * 设置活动说明
		 */
		direction = event.getLangIntro();
	}
	
	/**
	 * The query runs asynchronously, so the count, progress and label change only when success is
	 * called; a failure just logs a non-null message.
	 */
	public void setFacebookInvitedNum(final Context context) {
		new FacebookGiftAPITask.FacebookInviteQuery(context, new FacebookGiftCallback() {

			@Override
			public void success(String invitedNum) {
				// invitedNum must be a decimal integer string; anything else makes
				// Integer.parseInt throw inside the callback.
				event.setInvitedNum(Integer.parseInt(invitedNum));
				inviteProgressBar.setProgress(Integer.parseInt(invitedNum));
				
				// With invitedNum "3" and a maximum of 10 the label reads invite_text, then
				// "(3/10)", then invite_friend_text.
				tvInviteFriends
						.setText(ResUtil.getString(InviteGiftActivity.this,
								"invite_text")
								+ "("
								+ invitedNum
								+ "/"
								+ event.getMaxInviteNum()
								+ ")"
								+ ResUtil.getString(InviteGiftActivity.this,
										"invite_friend_text"));
				
				//刷新适配器
				adapter = null;
				// A fresh adapter is built from the updated event and replaces the adapter field,
				// so the row listener keeps notifying the adapter the list shows.
				adapter = new InviteGiftAdapter(InviteGiftActivity.this, event, listener);
				inviteListView.setAdapter(adapter);
				adapter.notifyDataSetChanged(); 
			}

			@Override
			public void fail(String errorMsg) {
				if(errorMsg!=null){
					Log.e(TAG,errorMsg);					
				}
			}
		});
	}

	/**
	 * A null bean is ignored; otherwise the bean's intro becomes the request message, and the
	 * result arrives in the callback registered in initFacebookInvite.
	 */
	public void onClickRequestButton(InviteRespDataBean bean) {
		if(bean!=null){
			Log.d(TAG, "onClickRequestButton, bean = " + bean.toString());
			GameRequestContent content = new GameRequestContent.Builder()
			.setMessage(bean.getLangIntro())
			.setTitle(ResUtil.getString(this, "invite_friend_text"))
			.build();
			requestDialog.show(content);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to callbackManager is what delivers the dialog's onSuccess, onCancel or
		// onError.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
