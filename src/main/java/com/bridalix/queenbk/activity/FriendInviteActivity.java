/*
 * Shows the invite-a-friend screen: the user's referral code, the reward earned so far, the list
 * of invited friends and buttons that share shareText and shareUrl by WeChat, QQ, Weibo or SMS.
 * init always requests the friend list (key 0) and requests an invite key (key 1) only when the
 * logged-in user has none. httpResultOk dispatches by key, and httpResultError handles failed
 * requests. The invite key is appended to shareUrl either in init or in the key-1 response. A
 * share made before that response sends the base URL. init expects a logged-in user, since it
 * reads the user's id and key directly.
 */
package com.bridalix.queenbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.FriendAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.FriendBean;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.bridalix.queenbk.wxapi.ShareUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友邀请页面
 */
@InjectLayer(parent = R.id.fl_contain, value =  R.layout.act_friend_invite)
public class FriendInviteActivity extends BaseActivity {

	/**
	 * Held as a field so the cancel button's listener can close it; a new dialog is built on each
	 * tv_invite_desc tap.
	 */
	Dialog dialog; 
	
	@InjectView
	TextView tv_desc;
	
	@InjectView
	TextView tv_code_title;
	
	@InjectView
	TextView tv_code;
	
	@InjectView
	TextView tv_balance;
	
	@InjectView
	ListView lv_friend;
	
	@InjectView
	ImageView iv_change;
	
	@InjectView
	LinearLayout ll_title;
	
	/**
	 * Shared with FriendAdapter and filled by the key-0 response.
	 */
	List<FriendBean> data = new ArrayList<FriendBean>();
	
	FriendAdapter adapter;
	
	/**
	 * Body text used by every share channel; the SMS channel appends shareUrl directly to it.
	 */
	private String shareText = "分享送豪礼 现金券享不停\n参与方式：\n"
			+ "1、邀请好友注册财富女王邦，好友首次购买任意产品，您可以获得5元的现金奖励\n"
			+ "2、活动中邀请新用户注册越多，领取现金越多，奖励额度不设上线；\n"
			+ "3、活动现金奖励以现金的形式充值到用户的财富女王邦的账号，用户绑定银行卡后可提现\n"
			+ "其他说明：\n"
			+ "1、活动中如果发现通过作弊手段获得奖励的，将取消奖励\n"
			+ "2、现金奖励均在2个工作日内发放到账\n"
			+ "2、本活动的最终解释权归财富女王邦所有";
	
	/**
	 * Base link; the invite key is appended once it is known.
	 */
	private String shareUrl = "http://m.shop.example/queenbk/user/register.html?sid=";
	
	@InjectInit
	private void init() {
		showTopTitle("邀请好友");
		tv_desc.setText(Html.fromHtml("<font color=\"#7C7C7C\">分享并邀请新手够买，即可获赠</font>" +
				"<font color=\"#FF5A5F\">5</font>" +
				"<font color=\"#7C7C7C\">元红包!可累计，可提现</font>"));
		adapter = new FriendAdapter(this, data);
		lv_friend.setAdapter(adapter);
		
		// The key is cached on the login user; the key-1 response stores it back through
		// App.app.setUser, so later visits skip the request.
		if(Tools.isNull(App.app.getLoginUser().getInviteKey())) {
			getUserInviteKey();
		} else {
			tv_code_title.setVisibility(View.VISIBLE);
			tv_code.setVisibility(View.VISIBLE);
			tv_code.setText(App.app.getLoginUser().getInviteKey());
			shareUrl = shareUrl + App.app.getLoginUser().getInviteKey();
		}
		
		getUserFriendInfo();
		// One loading dialog covers both requests and is dismissed by whichever response arrives
		// first.
		DialogUtils.getInstance().show(this);
		
		// Handles a Weibo share result delivered in the launching intent; onNewIntent covers
		// intents that arrive later.
		ShareUtils.getInstance().handleWeiboResponse(getIntent());
	}
	
	/**
	 * Dispatches on the clicked view's id; each share channel gets the same text and link.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_wechat) {
			// The two WeChat buttons differ only in the boolean flag: true for tv_wechat, false
			// for tv_wechat_moments.
			ShareUtils.getInstance().sendWebpageToWechat(this, shareText, true, "",
					shareUrl);
		} else if (id == R.id.tv_wechat_moments) {
			ShareUtils.getInstance().sendWebpageToWechat(this, shareText, false, "",
					shareUrl);
		} else if (id == R.id.tv_qq) {
			ShareUtils.getInstance().sendTextToQQ(
					this,
					shareText,shareUrl, "", "");
		} else if (id == R.id.tv_sina) {
			ShareUtils.getInstance().sendTextToSina(this, shareText,"",shareUrl);
		} else if (id == R.id.tv_sms) {
			ShareUtils.getInstance().sendTextToSMS(this, shareText+shareUrl,"");
		} else if (id == R.id.tv_invite_desc) {
			
			View view = getLayoutInflater().inflate(R.layout.v_friend_point, null);
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
			// Full-screen style with zero decor padding and bottom gravity, so the explanation
			// sheet spans the width at the bottom.
			dialog = new Dialog(this, R.style.DialogFullscreen);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.share_animation);
			dialog.show();
		} else if (id == R.id.iv_change) {
			// Toggles the list and its title row together; the arrow icon shows which state is
			// active.
			if(ll_title.getVisibility() == View.GONE) {
				ll_title.setVisibility(View.VISIBLE);
				lv_friend.setVisibility(View.VISIBLE);
				iv_change.setImageResource(R.drawable.arrow_top_gray);
			} else {
				ll_title.setVisibility(View.GONE);
				lv_friend.setVisibility(View.GONE);
				iv_change.setImageResource(R.drawable.arrow_bottom_gray);
			}
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to ShareUtils after the base class handles it.
		ShareUtils.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareUtils.getInstance().handleWeiboResponse(intent);
	}

	/**
	 * 获取好友列表
	 */
	private void getUserFriendInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/getAskUser", params, config, this);
	}
	
	/**
	 * 获取邀请key
	 */
	private void getUserInviteKey() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/GetUserInviteKey", params, config, this);
	}
	
	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		// On a failed request: dismiss the dialog, log the entry and show the generic error toast.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
	
	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());

		String jsonString = entry.getContentAsString();
		try {
			switch (entry.getKey()) {
			case 0: 
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");
					if ("0000".equals(status)) {
						JSONObject obj = jsonObj.optJSONObject("data");
						// The reward is divided by 100 before display, e.g. 1250 becomes 12.5
						// before formatDouble; a missing value shows 0.
						double rewardMoney = obj.optDouble("rewardMoney", 0d)/100;
						tv_balance.setText(Html.fromHtml(
								"<font color=\"#7C7C7C\">您已经获得</font>" +
								"<font color=\"#FF5A5F\">"+Tools.formatDouble(rewardMoney)+"</font>" +
								"<font color=\"#7C7C7C\">元红包</font>"));
						JSONArray friendArray = obj.optJSONArray("rewardList");
						// Appends to the list rather than replacing it, then redraws.
						data.addAll(FriendBean.getFriendsInfoByJson(friendArray));
						adapter.notifyDataSetChanged();
					} else {
						HttpUtils.handleResult(this, status, msg);
					}
				break;
				
			case 1: 
				JSONObject json = new JSONObject(jsonString);
				String status_ = json.optString("code");
				String msg_ = json.optString("message");
				if ("0000".equals(status_)) {
					final String inviteKey = json.optJSONObject("data").optString("inviteKey");
					UserBean user = App.app.getLoginUser();
					user.setInviteKey(inviteKey);
					// Saving the updated user keeps the key for init's check on later visits.
					App.app.setUser(user);
					tv_code_title.setVisibility(View.VISIBLE);
					tv_code.setVisibility(View.VISIBLE);
					tv_code.setText(inviteKey);
					// Appends the key to shareUrl, which was still the base link because init
					// found no key.
					shareUrl = shareUrl + inviteKey;
				} else {
					HttpUtils.handleResult(this, status_, msg_);
				}
			break;
				
			default:
				break;
			}
		} catch (JSONException e) {
			ToastUtil.showToast(R.string.request_err);
		}
	}
}
