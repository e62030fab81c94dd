/*
 * Shows the Facebook share gift page from the share event in the shared GiftUtils info. onCreate
 * finds the views, then initImageLoader sets up the image loader and the share dialog, and
 * fillShareData fills the page and builds the link content. The share button opens the dialog in
 * feed mode. A result carrying a post id asks the server for the share reward and reports the
 * outcome in a toast. Dialog results arrive only through onActivityResult forwarding them to
 * callbackManager.
 */
package com.gf.gamecenter.fbgift.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.fbgift.bean.FacebookGiftAPITask;
import com.gf.gamecenter.fbgift.bean.FacebookGiftCallback;
import com.gf.gamecenter.fbgift.bean.GiftUtils;
import com.gf.gamecenter.fbgift.bean.ShareRespDataBean;
import com.gf.gamecenter.thirdparty.facebook.FacebookEvent;
import com.gf.gamecenter.utils.JsonHelper;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Share相关界面显示
 */
public class ShareGiftActivity extends Activity {
	
	private static final String TAG = "ShareGiftActivity";

	private ImageView imgShareGift;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Set by fillShareData; while null or empty the direction tap does nothing.
	 */
	private String direction;
	private Button postStatusUpdateButton;
	private ImageView imgDirection;
	ShareDialog shareDialog;
	CallbackManager callbackManager;
	/**
	 * Built only by fillShareData when a share event exists; while null the share button does
	 * nothing.
	 */
	private ShareLinkContent shareLinkContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_share"));
			postStatusUpdateButton = (Button) findViewById(ResUtil.getId(this, "img_gift_has_sended"));
			postStatusUpdateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onClickPostStatusUpdate();
				}
			});
			
			imgShareGift = (ImageView) findViewById(ResUtil.getId(this,"img_share_gift"));
			imgDirection = (ImageView) findViewById(ResUtil.getId(this, "img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(direction)){
						Intent intent = new Intent(ShareGiftActivity.this,ActionDirectionActivity.class);
						intent.putExtra("direction", direction);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must precede fillShareData, which uses the imageLoader and options set there.
		initImageLoader(this);
		fillShareData();
	}
	
	/**
	 * Besides the image loader and display options, this creates the callback manager and share
	 * dialog and registers the result handler with the share event read here.
	 */
	public void initImageLoader(final Context context) {
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs().build();
		
		ImageLoader.getInstance().init(configuration);
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
		
		// The share event is read once and captured, so the reward request uses the event from
		// creation time.
		final ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo()
				.getShareEvent();
		
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
			new FacebookCallback<Sharer.Result>(){
				public void onSuccess(Sharer.Result result){
					
					// A null or empty post id is the dialog closing without a post: only the cancel
					// is logged. A post id is a share: the reward is requested and the event logged.
					if(result.getPostId() == null || "".equals(result.getPostId())){
						// 分享取消
						Log.d(TAG, "分享取消");
					} else {
						// 分享成功
						// 补发奖励接口
						new FacebookGiftAPITask.FacebookGiftReward(context, 2, 
								shareEvent.getId(), -1,-1,
								new FacebookGiftCallback() {
							
							@Override
							public void success(String response) {
								ErrorCode error = JsonHelper.getCode(response);
								if (error == ErrorCode.SUCCESS) {
									ToastUtil.showWithResName(context,"fbevent_gift_sent_suc");									
								} else {
									ToastUtil.showWithErrorCode(context, error);
								}
							}

							@Override
							public void fail(String errorMsg) {
								ToastUtil.showWithResName(context,"fbevent_gift_sent_fail");
							}
						});
						FacebookEvent.logEvent(FacebookEvent.FB_EVENT_SHARE);
						Log.d(TAG, "分享成功: "+result.getPostId());
					}
					// This toast runs after both branches, so it also appears when no post id came
					// back.
					ToastUtil.showWithResName(ShareGiftActivity.this, "share_complete_isRewards");
				}
				
				public void onCancel(){
					Log.d(TAG, "分享取消: ");					
				}
				
				public void onError(FacebookException error){
					Log.d(TAG, "分享出现错误: "+error.getLocalizedMessage());
				}
		});
	}
	
	@SuppressLint("NewApi") 
	private void fillShareData() {
		ShareRespDataBean event = GiftUtils.getInstance().getInfo().getShareEvent();
		if (event != null) {
			// The picture is visible only for status 1, though it is loaded for every status.
			imgShareGift.setVisibility(event.getStatus() == 1 ? View.VISIBLE
					: View.GONE);
			
			imageLoader.displayImage(event.getPicUrl(), imgShareGift, options);
			
			// Status 2 shows the received text; every other status shows the send text.
			switch (event.getStatus()) {
			case 2:
				postStatusUpdateButton.setText(ResUtil.getString(this, "fbevent_received"));
				break;
	
			default:
				postStatusUpdateButton.setText(ResUtil.getString(this, "share_gift_send"));
				break;
			}
			direction = event.getLangIntro();
			// The picture URL is used both for display and as the link's image.
			shareLinkContent = new ShareLinkContent.Builder()
			.setContentTitle(event.getLangTitle())
			.setContentDescription(event.getLangDesc())
			.setContentUrl(Uri.parse(event.getShareUrl()))
			.setImageUrl(Uri.parse(event.getPicUrl()))
			.build();
		}	
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	// 分享按钮
	private void onClickPostStatusUpdate() {
		// Shows nothing unless the feed dialog can show link content and fillShareData built the
		// content.
		if (ShareDialog.canShow(ShareLinkContent.class)
				&& shareLinkContent != null) {
			shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
		}
	}
}
