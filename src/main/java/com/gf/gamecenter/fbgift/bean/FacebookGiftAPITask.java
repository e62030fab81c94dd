/*
 * Sends signed form requests for Facebook gift actions to a backend through FacebookGiftClient and
 * reports each outcome through a FacebookGiftCallback. Each nested task reads the game id, app id
 * and secret key from ManifestUtil and the current user's uid from AccountUtil. It builds
 * name-value pairs and appends a "sign" value: the MD5 of those values joined by "|" with the
 * secret key last, so the secret itself is never sent. The reward, submit and query tasks show a
 * non-cancelable progress dialog and send their request from the constructor. The invite, like and
 * share tasks send only when execute(String[]) is called, and on success they store the first list
 * entry of the parsed response into GiftUtils' info object, the same object from which submit and
 * query read the invite event id.
 */
package com.gf.gamecenter.fbgift.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.Logger;
import com.gf.gamecenter.utils.MD5Util;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FacebookGiftAPITask {
	
	/**
	 * Lets the invite, like and share tasks be triggered through one method; none of those
	 * implementations reads the argument array.
	 */
	interface TaskInterface{
		void execute(String[] arg);
	}
	

	
/**
 * Claims a reward, identified by type, activity, level and count, and passes the raw response body
 * to the callback whether or not the server reports an error code.
 */
public static class FacebookGiftReward {
		
		static final String TAG = "FacebookGiftReward";
		Context context;			
		FacebookGiftCallback callback;
		ProgressDialog pdialog;
		int rewardType;
		int activityId;
		int levelId;
		int num;
		
		
		/**
		 * The request starts before the constructor returns, so the context must be able to host a
		 * dialog and a user must already be logged in when the object is created.
		 */
		public FacebookGiftReward(Context context,int rewardType,int activityId,int levelId ,int num,FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
			this.rewardType=rewardType;
			this.activityId=activityId;
			this.levelId=levelId;
			this.num=num;
			this.pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
			this.pdialog.setCancelable(false);
			this.pdialog.setMax(100);
			this.pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
			
			// Called last so every field that execute() reads is already assigned.
			execute();
		}
		
		/**
		 * The isShowing check makes a second call, or a call after the dialog was closed
		 * elsewhere, do nothing.
		 */
		final void dismissDialog() {
			if (null != pdialog && pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
		
		public void execute() {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String secretKey = ManifestUtil.SECRET_KEY;
			int langId = DeviceUtil.getLanguageType();			
			// Assumes a current user exists; the chain of calls has no null handling here.
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			String roleId = SDKConfig.getInstance().getRoleId();
			String serverId = SDKConfig.getInstance().getServerId();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
			// String.valueOf on a null String yields "null", and StringBuffer.append does the same
			// below, so a missing value is still sent and signed consistently.
			params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
			params.add(new BasicNameValuePair("activity_id", String.valueOf(activityId)));
			params.add(new BasicNameValuePair("level_id", String.valueOf(levelId)));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("role_id", String.valueOf(roleId)));
			params.add(new BasicNameValuePair("server_id", String.valueOf(serverId)));
			params.add(new BasicNameValuePair("num", String.valueOf(num)));
			params.add(new BasicNameValuePair("lang_id", String.valueOf(langId)));
			params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
			params.add(new BasicNameValuePair("type", String.valueOf(rewardType)));
			// The signature order differs from the parameter order ("type" is second here but last
			// in params), and the server must rebuild this exact order. Example: game "g", type 1,
			// activity 2, level 3, uid "u", role "r", server "s", num 4, lang 5, app "a", secret
			// "k" gives "g|1|2|3|u|r|s|4|5|a|k".
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(gameId).append("|");
			strBuff.append(rewardType).append("|");
			strBuff.append(activityId).append("|");
			strBuff.append(levelId).append("|");
			strBuff.append(uid).append("|");
			strBuff.append(roleId).append("|");
			strBuff.append(serverId).append("|");
			strBuff.append(num).append("|");
			strBuff.append(langId).append("|");
			strBuff.append(appId).append("|");
			strBuff.append(secretKey);
			String sign = MD5Util.encode(strBuff.toString());
			params.add(new BasicNameValuePair("sign",sign));
			
			UrlEncodedFormEntity entity = null;
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run; if it did, a null entity would be passed to the client.
			try {
				entity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			FacebookGiftClient.facebookGiftReward(context, entity,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,String response) {
							Logger.debug(TAG, "response :"+response);
							callback.success(response);
							dismissDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,String response,Throwable error) {
							Logger.debug(TAG, "response :"+response);
							callback.fail(String.valueOf(response));
							dismissDialog();
						}
					});
		}
	}
	
/**
 * Submits the invited users' ids, passed as one preformatted string, for the invite activity.
 */
public static class FacebookGiftSubmit{
		
		static final String TAG = "FacebookGiftSubmit";

		Context context;		
		String inviteUids;

		FacebookGiftCallback callback;
		ProgressDialog pdialog;
		int activityId;
		
		public FacebookGiftSubmit(Context context,String inviteUids,FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
			this.inviteUids = inviteUids;
			this.pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
			this.pdialog.setCancelable(false);
			this.pdialog.setMax(100);
			this.pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);			
			execute();
		}
		
		final void dismissDialog() {
			if (null != pdialog && pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
		
		public void execute() {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String secretKey = ManifestUtil.SECRET_KEY;			
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			// The activity id comes from the invite event stored in GiftUtils, so that event must
			// already be present or this chain throws before any request is sent.
			int actId = GiftUtils.getInstance().getInfo().getInviteEvent().getId();			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
			
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("activity_id", String.valueOf(actId)));
			params.add(new BasicNameValuePair("invite_uids", inviteUids));
			
			params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(gameId).append("|");
			strBuff.append(uid).append("|");
			strBuff.append(actId).append("|");
			// inviteUids is signed exactly as given, so any change to its formatting must happen
			// before construction.
			strBuff.append(inviteUids).append("|");
			strBuff.append(appId).append("|");
			strBuff.append(secretKey);
			String sign = MD5Util.encode(strBuff.toString());			
			params.add(new BasicNameValuePair("sign",sign));
			
			UrlEncodedFormEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			FacebookGiftClient.facebookGiftSubmit(context, entity,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int code, Header[] headers,String response) {
							Log.d(TAG, "code: "+code +" response: "+response);
							try {
								JSONObject respJson = new JSONObject(response);
								int errorCode = respJson.getInt("code");
								switch (errorCode) {
								case 0:								
									if(callback!= null){
										callback.success(String.valueOf(errorCode));
									}
									break;
								default:
									if(callback!= null){
										callback.fail(String.valueOf(errorCode));
									}
								break;
								}
							} catch (Exception e) {
								Log.e(TAG, String.valueOf(e.getMessage()));
								if(callback!= null){
									callback.fail(e.getMessage());
								}
							}
							
							dismissDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,String response,Throwable error) {
							dismissDialog();
							if(callback!= null){
								callback.fail(error.getMessage());
							}
						}
					});
		}
	}

/**
 * Asks the server for a number tied to the current user's invite activity and delivers it as text
 * on success.
 */
public static class FacebookInviteQuery {
	
	 /** the log tag */
    static final String TAG = "FacebookInviteQuery";
	
	Context context;	
	
	FacebookGiftCallback callback;
	ProgressDialog pdialog;
	
	public FacebookInviteQuery(Context context,FacebookGiftCallback callback){
		this.context = context;
		this.callback = callback;
		this.pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
		this.pdialog.setCancelable(false);
		this.pdialog.setMax(100);
		this.pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
		execute();		
	}
	
	final void dismissDialog() {
		if (null != pdialog && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}
	
	public void execute() {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;			
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
		int actId = GiftUtils.getInstance().getInfo().getInviteEvent().getId();			
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("activity_id", String.valueOf(actId)));
		
		params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		StringBuffer strBuff = new StringBuffer();
		// Signs only game id, uid, activity id and app id plus the secret, matching the four
		// values sent before "sign".
		strBuff.append(gameId).append("|");
		strBuff.append(uid).append("|");
		strBuff.append(actId).append("|");
		strBuff.append(appId).append("|");
		strBuff.append(secretKey);
		String sign = MD5Util.encode(strBuff.toString());			
		params.add(new BasicNameValuePair("sign",sign));		
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		FacebookGiftClient.facebookInviteQuery(context, entity,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int code, Header[] headers,
							String response) {
						Log.d(TAG, "code: "+code +" response: "+response);
							try {
								JSONObject respJson = new JSONObject(response);								
								int errorCode = respJson.getInt("code");	
								switch (errorCode) {
								case 0:
									if(callback!= null){
										callback.success(String.valueOf(respJson.getInt("data")));
									}
									break;
								default:
									if(callback!= null){
										callback.fail(String.valueOf(errorCode));
									}
									break;
								}
							} catch (Exception e) {
								Log.e(TAG, String.valueOf(e.getMessage()));
								if(callback!= null){
									callback.fail(e.getMessage());
								}
							}
						
							dismissDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseData, Throwable error) {
						dismissDialog();
						if(callback!= null){
							callback.fail(error.getMessage());
						}
					}

					
				});
	}
	
	
}

/**
 * Fetches invite event data and caches it in GiftUtils. No dialog is shown, so the caller handles
 * any waiting indicator.
 */
public static class FacebookGiftInvite implements TaskInterface{
	
	static final String TAG = "FacebookGiftInvite";

	Context context;
	
	ProgressDialog pdialog;
	
	FacebookGiftCallback callback;
	
	public FacebookGiftInvite(Context context,FacebookGiftCallback callback) {
		this.context = context;
		this.callback = callback;
	
		
	}
	
	@Override	
	public void execute(String[] arg) {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		int langId = DeviceUtil.getLanguageType();			
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();		
		params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
		params.add(new BasicNameValuePair("lang_id", String.valueOf(langId)));
		
		// The millisecond timestamp is both sent and signed, so two calls never share a signature
		// unless they run in the same millisecond.
		String timestamp = String.valueOf(System.currentTimeMillis());//Request timestamp
		params.add(new BasicNameValuePair("time", timestamp));

		
		params.add(new BasicNameValuePair("uid", uid));
		
		params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(gameId).append("|");
		strBuff.append(langId).append("|");
		strBuff.append(timestamp).append("|");
		strBuff.append(uid).append("|");
		strBuff.append(appId).append("|");
		strBuff.append(secretKey);
		String sign = MD5Util.encode(strBuff.toString());			
		params.add(new BasicNameValuePair("sign",sign));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		FacebookGiftClient.inviteFacebookFriend(context, entity, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int code, Header[] headers, String response) {
				Log.d(TAG, "code: "+code +" response: "+response);
				// Sentinel that remains in the log when parsing fails before "code" could be read.
				int responseCode = -9999999;
				try {
					JSONObject respJson = new JSONObject(response);
					responseCode = respJson.getInt("code");
					switch (responseCode) {
					case 0:
						Gson gson = new Gson();
						// Gson maps the whole body onto InviteEventBean; an empty list makes index
						// 0 throw ArrayIndexOutOfBoundsException and a missing list gives a
						// NullPointerException, both caught below and reported through fail.
						InviteEventBean inviteGiftList = gson.fromJson(response, InviteEventBean.class);
						InviteRespDataBean [] inviteRespBean = inviteGiftList.getList();
						GiftUtils.getInstance().getInfo().setInviteEvent(inviteRespBean[0]);
						if(callback!= null){
							// Passes an empty string because the result is read from GiftUtils
							// instead of from the callback argument.
							callback.success("");
						}
						break;
					default:
					    Log.d(TAG, "responseCode = "+responseCode);
					    if(callback!= null){
							callback.fail("responseCode = "+responseCode);
						}
					    break;
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					Log.d(TAG, "responseCode = "+responseCode);
					if(callback!= null){
						callback.fail(e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
				if(callback!= null){
					callback.fail(throwable.getMessage());
				}
			}			
		});
	}
}

/**
 * Fetches like event data and caches its first entry in GiftUtils through setLikeEvent, following
 * the same signed flow as the invite task.
 */
public static class FacebookGiftLike implements TaskInterface{

    /** the log tag */
    static final String TAG = "FacebookGiftLike";
    
    Context context;
    
    FacebookGiftCallback callback;
    
    public  FacebookGiftLike(Context context,FacebookGiftCallback callback){
        
        this.context = context;
        this.callback = callback;
    }
    
    @Override   
    public void execute(String[] arg) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        int langId = DeviceUtil.getLanguageType();          
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();      
        params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
        params.add(new BasicNameValuePair("lang_id", String.valueOf(langId)));
        
        // Signed order is game id, language, timestamp, uid, app id, secret, e.g. "g|5|1700|u|a|k"
        // for those values.
        String timestamp = String.valueOf(System.currentTimeMillis());//Request timestamp
        params.add(new BasicNameValuePair("time", timestamp));
       
        
        params.add(new BasicNameValuePair("uid", uid));
        
        params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(gameId).append("|");
        strBuff.append(langId).append("|");
        strBuff.append(timestamp).append("|");
        strBuff.append(uid).append("|");
        strBuff.append(appId).append("|");
        strBuff.append(secretKey);
        String sign = MD5Util.encode(strBuff.toString());           
        params.add(new BasicNameValuePair("sign",sign));
        
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        FacebookGiftClient.likeFacebookApp(context, entity, new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int code, Header[] headers, String response) {
                Log.d(TAG, "code: "+code +" response: "+response);
                int responseCode = -9999999;
                try {
                    JSONObject respJson = new JSONObject(response);
                    responseCode = respJson.getInt("code");
                    switch (responseCode) {
                    // Only a code of 0 triggers Gson parsing; any other code reaches fail as
                    // "responseCode = N" without touching the cached like event.
                    case 0:
                        Gson gson = new Gson();
                        LikeEventBean likeGiftList = gson.fromJson(response, LikeEventBean.class);
                        LikeRespDataBean[] likeRespBean = likeGiftList.getList();
                        // An empty or missing list throws here and is caught below, so the cached
                        // like event stays unchanged on that path.
                        GiftUtils.getInstance().getInfo().setLikeEvent(likeRespBean[0]);
                        if(callback!= null){
                            callback.success("");
                        }
                        break;
                    default:
                        Log.d(TAG, "responseCode = "+responseCode);
                        if(callback!= null){
                            callback.fail("responseCode = "+responseCode);
                        }
                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Log.d(TAG, "responseCode = "+responseCode);
                    if(callback!= null){
                        callback.fail(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
                if(callback!= null){
                    callback.fail(throwable.getMessage());
                }
            }
        });
    }
}

/**
 * Fetches share event data and caches its first entry in GiftUtils through setShareEvent; no
 * dialog is shown.
 */
public static class FacebookGiftShare implements TaskInterface{
    
	 /** the log tag */
    static final String TAG = "FacebookGiftShare";

	Context context;
	
	ProgressDialog pdialog;
	
	FacebookGiftCallback callback;
	
	public FacebookGiftShare(Context context,FacebookGiftCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override	
	public void execute(String[] arg) {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		int langId = DeviceUtil.getLanguageType();			
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();		
		params.add(new BasicNameValuePair("game_id", String.valueOf(gameId)));
		params.add(new BasicNameValuePair("lang_id", String.valueOf(langId)));
		
		// As in the other tasks, the timestamp keeps each signature unique per call.
		String timestamp = String.valueOf(System.currentTimeMillis());//Request timestamp
		params.add(new BasicNameValuePair("time", timestamp));
       
		
		params.add(new BasicNameValuePair("uid", uid));
		
		params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(gameId).append("|");
		strBuff.append(langId).append("|");
		strBuff.append(timestamp).append("|");
		strBuff.append(uid).append("|");
		strBuff.append(appId).append("|");
		strBuff.append(secretKey);
		String sign = MD5Util.encode(strBuff.toString());			
		params.add(new BasicNameValuePair("sign",sign));
		
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		FacebookGiftClient.shareFacebookPage(context, entity, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int code, Header[] headers, String response) {
				Log.d(TAG, "code: "+code +" response: "+response);
				int responseCode = -9999999;
				try {
					JSONObject respJson = new JSONObject(response);
					responseCode = respJson.getInt("code");
					switch (responseCode) {
					// Code 0 parses the body into ShareEventBean and stores list entry 0; parsing
					// or indexing errors fall through to the catch and reach fail with the
					// exception message.
					case 0:
						Gson gson = new Gson();
						ShareEventBean shareGiftList = gson.fromJson(response, ShareEventBean.class);
						ShareRespDataBean [] shareResBean = shareGiftList.getList();
						GiftUtils.getInstance().getInfo().setShareEvent(shareResBean[0]);
						if(callback!= null){
							callback.success("");
						}
						
						break;	
					default:
					    Log.d(TAG, "responseCode = "+responseCode);
					    if(callback!= null){
					    	callback.fail("responseCode = "+responseCode);
					    }
					    break;
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					Log.d(TAG, "responseCode = "+responseCode);
					if(callback!= null){
						callback.fail(e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, String response, Throwable throwable) {
				if(callback!= null){
					callback.fail(throwable.getMessage());
				}
			}			
		});
	}
}
}
