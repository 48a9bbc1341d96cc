/*
 * Shows the logged-in user's profile, balances and coupon count inside a MainActivity tab, and
 * sends taps on its rows and buttons to the matching screens. Views are injected into the
 * annotated fields when the layout is inflated. After that, initData renders whatever user object
 * App.app currently holds. A pull-down on the header posts a balance request (key 1). A successful
 * reply replaces the stored user and re-renders; if the payment status is "2" it then posts a
 * password-setup request (key 2). Both replies come back through the annotated OK and error
 * handlers, which match on the config key.
 */
package com.bridalix.queenbk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.AuthenticationActivity;
import com.bridalix.queenbk.activity.BalanceActivity;
import com.bridalix.queenbk.activity.FriendInviteActivity;
import com.bridalix.queenbk.activity.HelpActivity;
import com.bridalix.queenbk.activity.LoginActivity;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.MyGiftActivity;
import com.bridalix.queenbk.activity.OrderActivity;
import com.bridalix.queenbk.activity.PersonalInfoActivity;
import com.bridalix.queenbk.activity.RechargeActivity;
import com.bridalix.queenbk.activity.SettingActivity;
import com.bridalix.queenbk.activity.SinaPayActivity;
import com.bridalix.queenbk.activity.UserCollectActivity;
import com.bridalix.queenbk.activity.VouchersListActivity;
import com.bridalix.queenbk.activity.WithdrawalsActivity;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUserFragment extends Fragment implements View.OnClickListener {
	@InjectView
	RelativeLayout rl_userinfo;// 个人信息条目
	@InjectView
	LinearLayout ll_friend;// 邀请好友
	@InjectView
	ImageView iv_setting;// 设置
	@InjectView
	LinearLayout ll_gift, ll_order, ll_auth, ll_coupon, ll_collect,
			ll_help, ll_balance;
	/* 充值，提现 */
	@InjectView
	Button btn_recharge, btn_withdrawals;
	@InjectView
	ImageView iv_auth, iv_portrait;
	@InjectView
	TextView tv_auth, tv_username, tv_income, tv_piggy, tv_coupon_num,
			tv_total;
	@InjectView
	PullToRefreshView v_refresh;
	/**
	 * Host activity, held so its tab group can be reset and so settings can be started from it;
	 * set in onAttach.
	 */
	MainActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is a MainActivity, which rg_item access and
		// startActivityForResult below depend on.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frag_main_user, container, false);
		// Fills every @InjectView field from this view by name; init and initData use these
		// fields, so nothing may touch them before this call.
		Handler_Inject.injectFragment(this, view);
		return view;
	}

	@InjectInit
	private void init() {
		initListener();
		initData();
		// Only the header (pull-down) refresh is used; load-more at the bottom is turned off.
		v_refresh.setEnablePullLoadMoreDataStatus(false);
		v_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						/* 获取用户余额 */
						getBalanceInfoBySina();
					}

				});
	}

	private void initListener() {
		ll_friend.setOnClickListener(this);
		ll_gift.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_coupon.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_auth.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		rl_userinfo.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		ll_balance.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_withdrawals.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_balance: // 余额
			startActivity(new Intent(activity, BalanceActivity.class));
			break;
		case R.id.iv_setting:// 设置
			// Started through the host activity rather than the fragment, so the result with the
			// logout request code is delivered to MainActivity's onActivityResult.
			activity.startActivityForResult(new Intent(activity,
					SettingActivity.class), Constants.Code.REQUEST_CODE_LOGOUT);
			break;
		case R.id.rl_userinfo:// 个人信息条目
			startActivity(new Intent(activity, PersonalInfoActivity.class));
			break;
		case R.id.btn_recharge: // 充值
			// Recharge and withdrawal both need a logged-in user that has passed real-name
			// verification; otherwise a dialog offers to open the verification screen instead.
			if (!App.app.getLoginUser().isAuth()) {
				/* 没有实名认证 */
				showUserAuthDialog();
			} else
				startActivity(new Intent(activity, RechargeActivity.class));
			break;
		case R.id.btn_withdrawals: // 提现
			if (!App.app.getLoginUser().isAuth()) {
				/* 没有实名认证 */
				showUserAuthDialog();
			} else
				startActivity(new Intent(activity, WithdrawalsActivity.class));
			break;
		case R.id.ll_order:// 我的单子
			startActivity(new Intent(activity, OrderActivity.class));
			break;
		case R.id.ll_coupon:// 优惠券
			startActivity(new Intent(activity, VouchersListActivity.class));
			break;
		case R.id.ll_collect:// 我的收藏
			startActivity(new Intent(activity, UserCollectActivity.class));
			break;
		case R.id.ll_auth:// 实名认证
			startActivity(new Intent(activity, AuthenticationActivity.class));
			break;
		case R.id.ll_friend:// 邀请好友
			startActivity(new Intent(activity, FriendInviteActivity.class));
			break;
		case R.id.ll_help: // 帮助
			startActivity(new Intent(activity, HelpActivity.class));
			break;
		case R.id.ll_gift: // 我的礼品
			startActivity(new Intent(activity, MyGiftActivity.class));
			break;
		}
	}

	/**
	 * Copies the stored user into the views. It does nothing when no user is stored, or when
	 * tv_username is still null because setUserVisibleHint ran before the views were injected.
	 */
	private void initData() {
		if (App.app.getLoginUser() != null && tv_username != null) {
			tv_username.setText(App.app.getLoginUser().getNickName());
			// Income, total and piggy amounts all share Constants.decimalFormat, so they are
			// displayed with the same number pattern.
			tv_income.setText(Constants.decimalFormat.format(App.app
					.getLoginUser().getIncomeSum()));
			tv_total.setText(Constants.decimalFormat.format(App.app.getLoginUser()
					.getTotalPrice()));
			tv_piggy.setText(Constants.decimalFormat.format(App.app
					.getLoginUser().getIncomePiggy()));
			ImageLoader.getInstance().displayImage(
					App.app.getLoginUser().getuPortrait(), iv_portrait,
					ImageLoaderUtil.getOptionsByUserPhoto());
			// Verified users see the label and the verified icon; unverified users get the other
			// icon with the label removed from the layout.
			if (App.app.getLoginUser().isAuth()) {
				tv_auth.setVisibility(View.VISIBLE);
				iv_auth.setImageResource(R.drawable.user_auth_icon);
			} else {
				tv_auth.setVisibility(View.GONE);
				iv_auth.setImageResource(R.drawable.user_unauth_icon);
			}
			// The badge shows only a positive count, e.g. 3 vouchers displays "3" while 0 hides
			// the badge entirely.
			if (App.app.getLoginUser().getVouchersNum() > 0) {
				tv_coupon_num.setVisibility(View.VISIBLE);
				tv_coupon_num.setText(App.app.getLoginUser().getVouchersNum() + "");
			} else
				tv_coupon_num.setVisibility(View.GONE);
		}

	}

	private void showUserAuthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("请先进行实名认证");
		builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(activity, AuthenticationActivity.class));
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog d = builder.create();
		d.show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Re-renders each time the tab becomes visible, so changes made on other screens (such as
		// a new balance or a new nickname) show without a pull-down.
		if (isVisibleToUser) {
			initData();
		}
	}

	/**
	 * 根据新浪获取用户余额等信息
	 */
	private void getBalanceInfoBySina() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Phone and token identify the session; a non-"0000" reply to this request is treated
		// below as the account having been logged in elsewhere.
		params.put("phone", App.app.getLoginUser().getuPhone());
		params.put("token", App.app.getLoginUser().getToken());
		InternetConfig config = new InternetConfig();
		// Key 1 tags this request so httpResultOk can tell its reply apart from the password-setup
		// reply.
		config.setKey(1); // 根据新浪支付获取余额
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/sinaget", params, config, this);
	}

	/**
	 * 设置新浪支付密码
	 */
	private void userSetPwdForSina() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		InternetConfig config = new InternetConfig();
		// Key 2 routes the reply to the password-setup branch of httpResultOk.
		config.setKey(2); // 设置新浪支付密码
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/setPayPassword", params, config,
				this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		// Runs for every successful HTTP reply, so the loading dialog and the refresh spinner are
		// closed before the key-specific handling.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		v_refresh.onHeaderRefreshComplete();
		JSONObject jsonObj;
		String jsonString = entry.getContentAsString();
		UserBean user;

		String status;

		switch (entry.getKey()) {
		case 1: // 根据新浪支付获取余额
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				// "0000" is the success code; the "data" object is parsed into a new UserBean that
				// replaces the stored user, and the views are redrawn from it.
				if ("0000".equals(status)) {
					jsonObj = jsonObj.optJSONObject("data");
					user = UserBean.getUserInfoByJson(jsonObj);
					App.app.setUser(user);
					initData();
					/* 获取余额之后判断新浪支付密码是否设置，未设置直接设置 */
					if ("2".equals(App.app.getLoginUser().getSinaStatus())) {
						userSetPwdForSina();
					}
				} else {
					((RadioButton) (activity.rg_item.getChildAt(0)))
							.setChecked(true);
					loginTimeOut("当前账号在其他设备上登陆过,请重新登陆");
				}
			} catch (JSONException e) {
			}
			break;
		case 2: // 设置新浪支付密码
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					jsonObj = jsonObj.optJSONObject("data");
					String stu = jsonObj.optString("setPayPassword");
					String url = jsonObj.optString("url");

					// "Y" means the password is already set, so only the local status is moved to
					// "3". Any other value opens the returned url in SinaPayActivity, with
					// isSetPwd marking it as password setup.
					if ("Y".equals(stu)) {
						user = App.app.getLoginUser();
						user.setSinaStatus("3");
						App.app.setUser(user);
					} else {
						Intent intent = new Intent(activity,
								SinaPayActivity.class);
						intent.putExtra("payUrl", url);
						intent.putExtra("isSetPwd", true);
						startActivity(intent);
					}
				} else {
					// Other result codes are passed with their message to the shared
					// HttpUtils.handleResult.
					HttpUtils.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		v_refresh.onHeaderRefreshComplete();
	}

	private void loginTimeOut(String msg) {
		// The user is cleared before the dialog opens, so any later initData renders nothing even
		// if the dialog is cancelled; only the positive button opens LoginActivity.
		App.app.setUser(null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(activity, LoginActivity.class));
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog d = builder.create();
		d.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause with the same name, so each visible
		// period is counted as one page view.
		MobclickAgent.onPageStart("MainUserFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainUserFragment");
	}
}
