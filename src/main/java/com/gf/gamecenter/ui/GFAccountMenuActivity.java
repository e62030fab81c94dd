/*
 * Shows the saved accounts from AccountUtil and lets the player pick one from a drop-down list.
 * For the chosen account it can bind or change an email, start a login, log out, or open customer
 * service. initData builds display strings in the same order as the user list, and
 * getSelectUserBean maps the text shown in txtAccount back to a user by that position, so the two
 * lists must stay aligned. Guest and email logins post message 3 to the SDK handler at once.
 * Facebook and Google logins go through the third-party SDK first and post the same message from
 * its callback, with loginType steering onActivityResult to the right SDK.
 */
package com.gf.gamecenter.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gf.gamecenter.GFGameSDK;
import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.SDKConfig;
import com.gf.gamecenter.behavior.EventDispatcher;
import com.gf.gamecenter.callback.EventCallback;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.thirdparty.facebook.FacebookSDK;
import com.gf.gamecenter.thirdparty.google.GoogleSDK;
import com.gf.gamecenter.utils.AccountUtil;
import com.gf.gamecenter.utils.ActivityManager;
import com.gf.gamecenter.utils.GFTools;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.gamecenter.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GFAccountMenuActivity extends GFBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private RelativeLayout rlAccount;
	private TextView txtAccount;
	private ImageView imgArrow;
	private TextView txtBindTips;
	private Button btnBindAccount;
	private Button btnEnterGame;
	private ProgressBar pb;
	private Button btnChangeAccount;
	private TextView txtHelp;

	/**
	 * Display strings in the same order as AccountUtil's user list, so an index here is an index
	 * there.
	 */
	private List<String> displayList;
	private ArrayList<HashMap<String, String>> dataArray;
	/**
	 * True while the drop-down list is visible; the account text toggles it and an item click
	 * resets it.
	 */
	private boolean isShow = false;
	/**
	 * Created on the first tap of the account text, and only shown or hidden after that.
	 */
	private ListView listView;

	/**
	 * 0 is Facebook and 1 is Google; an int field starts at 0, so before any login
	 * onActivityResult forwards to Facebook.
	 */
	private int loginType;// 区分是Facebook还是Google登录

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu"));
		initView();
		initListener();
		initData();

		// With an empty list index 0 fails the range check in selectUserAtIndex, so nothing is
		// selected and the account text keeps its layout value.
		selectUserAtIndex(0);
	}

	private void initView()
	{
		rlAccount = (RelativeLayout) findViewById(ResUtil.getId(this, "gf_accountmenu_rl_account"));
		txtAccount = (TextView) findViewById(ResUtil.getId(this, "gf_accountmenu_txt_account"));
		imgArrow = (ImageView) findViewById(ResUtil.getId(this, "gf_accountmenu_img_arrow"));
		txtBindTips = (TextView) findViewById(ResUtil.getId(this, "gf_accountmenu_txt_tips"));
		btnBindAccount = (Button) findViewById(ResUtil.getId(this, "gf_accountmenu_btn_bind"));
		btnEnterGame = (Button) findViewById(ResUtil.getId(this, "gf_accountmenu_btn_enter"));
		pb = (ProgressBar) findViewById(ResUtil.getId(this, "gf_accountmenu_pb_enter"));
		btnChangeAccount = (Button) findViewById(ResUtil.getId(this, "gf_accountmenu_btn_change"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this, "gf_accountmenu_txt_help"));
	}

	private void initListener()
	{
		txtAccount.setOnClickListener(this);
		btnBindAccount.setOnClickListener(this);
		btnEnterGame.setOnClickListener(this);
		btnChangeAccount.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	/**
	 * One loop fills both the display strings and the one-key maps for SimpleAdapter, so each user
	 * has a row at the same index in both. If AccountUtil returns null, both lists stay null.
	 */
	private void initData()
	{
		// 获取列表
		List<GFUser> userList = AccountUtil.getInstance().getUserList();
		if (userList != null)
		{
			displayList = new ArrayList<String>(userList.size());
			dataArray = new ArrayList<HashMap<String, String>>(userList.size());

			for (GFUser userBean : userList)
			{
				// Account types other than 0 to 3 reach the default branch and are listed with an
				// empty name.
				String displayName = "";
				// 如果是邮箱和游客账户，则显示邮箱
				// 否则，显示第三方登录ID
				switch (userBean.getAccountType())
				{
				case 0:
				case 1:
					displayName = userBean.getEmail();
					break;
				case 2:// Facebook
					// Example: a Facebook user whose third-party name is abc is listed as
					// "Facebook ID:abc".
					displayName = "Facebook ID:" + userBean.getThirdUserName();
					break;
				case 3:// Google
					displayName = "Google ID:" + userBean.getThirdUserName();
					break;
				default:
					break;
				}
				displayList.add(displayName);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", displayName);
				dataArray.add(map);
			}
		}

	}

	/**
	 * 选择第index个用户
	 * 
	 * @param index
	 *            从0开始
	 */
	private void selectUserAtIndex(int index)
	{
		// Indexes past the end are ignored; with three users, index 3 fails 3 <= 2 and nothing
		// changes.
		if (index <= displayList.size() - 1)
		{
			String displayName = displayList.get(index);
			txtAccount.setText(displayName);

			// 判断用户是否绑定过邮箱
			GFUser userBean = getSelectUserBean();
			if (userBean != null)
			{
				// A value of 1 means an email is bound, and the button then reads as a password
				// change, which matches the branch taken in onClick.
				if (userBean.getBindEmail() == 1)
				{
					String tips = ResUtil.getString(this, "gf_accountmenu_tips_has_bind");
					if (userBean.getAccountType() == 2
							|| userBean.getAccountType() == 3)
					{
						//如果是第三方登录，则展示绑定后的邮箱地址
						tips += ":\n" + userBean.getEmail();
					}
					txtBindTips.setText(tips);
					
					btnBindAccount.setText(ResUtil.getString(this, "gf_changepwd_changebtn_text"));
				}
				else
				{
					txtBindTips.setText(ResUtil.getString(this, "gf_accountmenu_tips_no_bind"));
					btnBindAccount.setText(ResUtil.getString(this, "gf_accountmenu_bindbtn_text"));
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Views are matched against ids that ResUtil looks up by resource name, not against R
		// constants.
		if (id == ResUtil.getId(this, "gf_accountmenu_txt_account"))
		{
			//切换用户
			if (!isShow)// 如果隐藏，则展示
			{
				if (listView == null)
				{
					addListView();
				}
				else
				{
					listView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				listView.setVisibility(View.GONE);
			}

			// isShow flips only after the list has been shown or hidden, and changeAccountBox then
			// swaps the frame and arrow to match the new state.
			isShow = !isShow;// 取反
			changeAccountBox(isShow);
		}
		else if (id == ResUtil.getId(this, "gf_accountmenu_btn_bind"))
		{
			//绑定账户
			GFUser selectedUserBean = getSelectUserBean();
			if(selectedUserBean != null)
			{
				Intent intent = new Intent();
				// GFBindEmailActivity reads this uid extra in its onCreate.
				intent.putExtra("uid", getSelectUserBean().getUid());
				if(selectedUserBean.getBindEmail() == 1)//如果绑定了邮箱，则进入修改密码页面
				{
					ActivityManager.startActivity(this, GFChangePasswordActivity.class, intent);
				}
				else
				{
					ActivityManager.startActivity(this, GFBindEmailActivity.class, intent);// 进入到绑定页面
				}
			}
		}
		else if (id == ResUtil.getId(this, "gf_accountmenu_btn_enter"))
		{
			//进入游戏 直接选中目标用户
			GFUser selectedUserBean = getSelectUserBean();
			if (selectedUserBean != null)
			{
				// 消息 3 为登录
				switch (selectedUserBean.getAccountType())
				{
				case 0:// 游客登录
				{
					Message msg = Message.obtain();
					msg.what = 3;
					// Guest login sends an empty email and password with type 0, and the activity
					// goes first in the array.
					msg.obj = new Object[] { this, "", "", 0 };
					GFGameSDK.getInstance().getHandler().sendMessage(msg);
				}
					break;
				case 1:// 邮箱登录
				{
					Message msg = Message.obtain();
					msg.what = 3;
					// Email login sends the stored password twice, joined by '|'; a stored value p
					// becomes "p|p".
					msg.obj = new Object[] { this, selectedUserBean.getEmail(), selectedUserBean.getPassword() + "|"+ selectedUserBean.getPassword(), 1 };
					GFGameSDK.getInstance().getHandler().sendMessage(msg);
				}
					break;
				case 2:// Facebook登录
					// loginType is set before login starts, so the result that comes back through
					// onActivityResult reaches the Facebook SDK.
					loginType = 0;
					FacebookSDK.login(this, new EventCallback()
					{
						@Override
						public void onThirdLoginCallback(ErrorCode error, String thirdUserId, String thirdPlatformType, String thirdUserName, String thirdUserEmail)
						{
							if (error == ErrorCode.SUCCESS)
							{
								Message msg = Message.obtain();
								msg.what = 3;
								// The third-party array has six elements: activity, third-party
								// id, name, account type (2 here), platform type and email.
								msg.obj = new Object[] { GFAccountMenuActivity.this, thirdUserId, thirdUserName,
										2, thirdPlatformType, thirdUserEmail };
								GFGameSDK.getInstance().getHandler().sendMessage(msg);
							}
							else
							{
								SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
							}
						}
					});
					break;
				case 3:// Google登录
					// Only the Google path shows progress, and its callback dismisses it on both
					// success and failure.
					showProgress();
					loginType = 1;
					GoogleSDK.login(this, new EventCallback()
					{
						@Override
						public void onThirdLoginCallback(ErrorCode error, String thirdUserId, String thirdPlatformType, String thirdUserName, String thirdUserEmail)
						{
							GFAccountMenuActivity.this.dismissProgress();
							if (error == ErrorCode.SUCCESS)
							{
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = new Object[] { GFAccountMenuActivity.this, thirdUserId, thirdUserName,
										3, thirdPlatformType, thirdUserEmail };
								GFGameSDK.getInstance().getHandler().sendMessage(msg);
							}
							else
							{
								SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
							}
						}
					});
					break;

				default:
					break;
				}
			}

		}
		else if (id == ResUtil.getId(this, "gf_accountmenu_btn_change"))
		{
			//切换账号
			if(SDKConfig.getInstance().isLogined())
			{
				GFGameSDK.getInstance().logout();
				finish();
			}
			else
			{
				ActivityManager.startActivity(this, GFHomeActivity.class);
			}
		}
		else if (id == ResUtil.getId(this, "gf_accountmenu_txt_help"))
		{
			GFTools.contactCustomerService(this);
		}
	}

	/**
	 * 添加用户列表
	 */
	private void addListView()
	{
		// The list is built in code and added to the root RelativeLayout below the account row. It
		// fills the rest of that layout except for a 100-pixel bottom margin.
		listView = new ListView(this);

		listView.setDivider(new ColorDrawable(ResUtil.getColor(this, "gf_color_gray")));
		listView.setDividerHeight(1);
		listView.setBackground(ResUtil.getDrawable(this, "gf_shape_round_rectangle_white_2"));
		listView.setSelector(ResUtil.getColorId(this, "gf_color_light_gray"));

		listView.setPadding(2, 2, 2, 0);
		// The adapter binds each map's "name" key to the item's text view, using the dataArray
		// that initData built once.
		SimpleAdapter adapter = new SimpleAdapter(this, dataArray, ResUtil.getLayoutId(this, "gf_listview_account_menu_item"), new String[] { "name" },
				new int[] { ResUtil.getId(this, "gf_account_list_item_txt_name") });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "gf_accountmenu_rl_account"));
		lp.setMargins(0, 0, 0, 100);
		RelativeLayout rl = (RelativeLayout) findViewById(ResUtil.getId(this, "gf_accountmenu_relative_layout"));
		rl.addView(listView, lp);
	}

	/**
	 * 改变选择框的状态
	 * 
	 * @param isExpanded
	 *            true:展开 false:收起
	 */
	private void changeAccountBox(boolean isExpanded)
	{
		String accountResName;
		if (isExpanded)
		{
			accountResName = "gf_shape_round_rectangle_white_1";
		}
		else
		{
			accountResName = "gf_shape_round_rectangle_white";
		}

		String arrowResName = isExpanded ? "gf_account_arrow_up" : "gf_account_arrow_down";
		rlAccount.setBackground(ResUtil.getDrawable(this, accountResName));
		imgArrow.setImageDrawable(ResUtil.getDrawable(this, arrowResName));
	}

	/**
	 * 获取已经选择的用户
	 */
	private GFUser getSelectUserBean()
	{
		// Returns null when the shown text is not in displayList. indexOf takes the first match,
		// so two users with identical display names both resolve to the earlier one.
		String displayName = txtAccount.getText().toString();
		int index = displayList.indexOf(displayName);
		if (index < 0)
		{
			return null;
		}
		// This reads AccountUtil's list again and relies on it still being in the order initData
		// saw.
		return AccountUtil.getInstance().getUserList().get(index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		selectUserAtIndex(position);
		// Collapsing here keeps isShow in step with the list's visibility, so the next tap on the
		// account text expands it again.
		listView.setVisibility(View.GONE);
		changeAccountBox(false);
		isShow = false;
	}

	@Override
	public void onBackPressed()
	{
		// Leaving without a logged-in session reports a failed login with empty values through
		// EventDispatcher before the screen closes.
		if (!SDKConfig.getInstance().isLogined())
		{
			EventDispatcher.getInstance().loginResult(ErrorCode.FAIL, "", "");
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to one third-party SDK only, chosen by the last login started here.
		if (loginType == 0)
		{
			FacebookSDK.onActivityResult(requestCode, resultCode, data);
		}
		else if (loginType == 1)
		{
			GoogleSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void showProgress()
	{
		super.showProgress();
		// runOnUiThread makes this callable from any thread, while the views are only touched on
		// the main thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The enter button is hidden and the other controls are disabled until
				// dismissProgress reverses it.
				btnEnterGame.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				txtAccount.setEnabled(false);
				btnBindAccount.setEnabled(false);
				btnChangeAccount.setEnabled(false);
			}
		});
	}

	@Override
	public void dismissProgress()
	{
		super.dismissProgress();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				pb.setVisibility(View.INVISIBLE);
				btnEnterGame.setVisibility(View.VISIBLE);
				txtAccount.setEnabled(true);
				btnBindAccount.setEnabled(true);
				btnChangeAccount.setEnabled(true);
			}
		});
	}
}
