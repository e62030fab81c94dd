/*
 * Shows a payment page in a WebView. When the user closes it, the code asks the server for the
 * order's state and reports the result through EventDispatcher. onCreate reads the url, serverId,
 * roleId and orderId extras set by GFPayMethodActivity. Back is ignored, so closing goes through
 * the close button. Links open inside the same WebView, and a page with an SSL error is cancelled
 * with a toast.
 */
package com.gf.gamecenter.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.behavior.PurchaseBehavior;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment view for game center
 */
public class GFPayWebActivity extends GFBaseActivity {
	private WebView wvPayWebContent;
	private ImageView ivPayWebClose;
	private String orderId;
	private String roleId;
	private String serverId;

	private View.OnClickListener close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PurchaseBehavior.getPayState(serverId, roleId, orderId, new EventCallback() {
				@Override
				public void onGetPayStateVail(ErrorCode code, String data) {
					if (code == ErrorCode.SUCCESS) {
						try {
							JSONObject json = new JSONObject(data);
							// An order_status of 0 is reported as success; 1 and any other value
							// are reported as failure.
							int orderStatus = json.getJSONObject("data").getInt("order_status");
							if (orderStatus == 0) {
								EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
							} else if (orderStatus == 1) {
								EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
							} else {
								EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
							}
						} catch (JSONException e) {
							// A reply that can't be parsed is only logged, and no pay result is
							// dispatched; the same holds when the code is not SUCCESS.
							e.printStackTrace();
						}
					}
				}
			});
			// finish is called as soon as the query is made, without waiting for its callback.
			finish();
		}
	};

	/**
	 * Back does nothing, so leaving goes through the close button, which also runs the pay-state
	 * check.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_pay_web"));
		// The extras are read under the keys GFPayMethodActivity puts them in.
		String url = this.getIntent().getExtras().getString("url");
		serverId = this.getIntent().getExtras().getString("serverId");
		roleId = this.getIntent().getExtras().getString("roleId");
		orderId = this.getIntent().getExtras().getString("orderId");
		ivPayWebClose = (ImageView) findViewById(ResUtil.getId(this, "iv_payweb_close"));
		ivPayWebClose.setOnClickListener(close);
		wvPayWebContent = (WebView) findViewById(ResUtil.getId(this, "wv_payweb_content"));
		WebSettings webSettings = wvPayWebContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wvPayWebContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView; returning true tells it the load has been
				// handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// cancel stops the load of the page whose certificate failed, and the toast tells
				// the user why.
				handler.cancel();
				ToastUtil.showWithResName(GFPayWebActivity.this, "gf_pay_ssl_cert_invalid");
			}
		});
		wvPayWebContent.loadUrl(url);
	}
}
