/*
 * Shows the Facebook like gift page from the like event in the shared GiftUtils info. onCreate
 * finds the views and initialises the ImageLoader singleton in initView, then setData loads the
 * like picture. Tapping the fans text opens the event's page URL in a browser. Tapping the
 * direction image opens ActionDirectionActivity with the event's intro.
 */
package com.gf.gamecenter.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.gamecenter.fbgift.bean.GiftUtils;
import com.gf.gamecenter.fbgift.bean.LikeRespDataBean;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Like相关界面展示
 */
public class LikeGiftActivity extends Activity {
	
	private static final String TAG = "LikeGiftActivity";
	
	private LikeRespDataBean event;
	private TextView txtFans;
	private ImageView imgLikePic;
	private ImageView imgDirection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_like"));
		initView();
		setData();
	}
	
	private void initView() {
		// event may be null; setData and both click listeners check for that.
		event = GiftUtils.getInstance().getInfo().getLikeEvent();
		
		txtFans = (TextView)findViewById(ResUtil.getId(this, "like_fans"));
		
		txtFans.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without an event or a page URL the click is logged and does nothing.
				if(event == null || StringUtil.isEmpty(event.getPageUrl())) {
					Logger.error(TAG, "Page url is empty");
					return;
				}
				
				// 带参数打开浏览器
				GFTools.openBrowser(LikeGiftActivity.this, event.getPageUrl());
			}
			
		});
		
		imgLikePic = (ImageView)findViewById(ResUtil.getId(this, "like_img"));
		
		/**
		 * 活动说明
		 */
		imgDirection = (ImageView)findViewById(ResUtil.getId(this, "img_activite_direction"));
		// Opens the description only when there is an event and its intro is non-empty.
		imgDirection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (event != null && !TextUtils.isEmpty(event.getLangIntro())) {
					Intent intent = new Intent(LikeGiftActivity.this,
							ActionDirectionActivity.class);
					intent.putExtra("direction", event.getLangIntro());
					startActivity(intent);
				}
			}
		});
		
		// 初始化图片加载类
		ImageLoaderConfiguration configuration =
				new ImageLoaderConfiguration.Builder(this)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		ImageLoader.getInstance().init(configuration);
	}
	
	/**
	 * Must run after initView, which reads event and initialises the ImageLoader; a null event
	 * only logs and leaves the picture empty.
	 */
	public void setData() {
		if(event == null) {
			Logger.debug(TAG, "Event data is empty");
			return;
		}
		
		// The picture is cached in memory and on disk, and EXIF orientation is honoured when it is
		// decoded.
		DisplayImageOptions options =
				new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
		// 显示Like图片
		ImageLoader.getInstance().displayImage(event.getLikePicUrl(), imgLikePic, options);
	}
}
