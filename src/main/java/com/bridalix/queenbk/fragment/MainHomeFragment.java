/*
 * Builds the home tab: a product list whose headers are a swiping banner and two shortcut images,
 * filled by four keyed POST requests whose responses all come back to httpResultOk. init asks for
 * the banner first, and the banner response builds the headers and adapter once and only then
 * requests products, so the adapter exists before product rows arrive. For a logged-in user a
 * balance request runs alongside, which may chain into a pay-password status request and then open
 * SinaPayActivity. A Timer started in setUserVisibleHint posts to handler, which advances the
 * banner on the main thread while the tab is visible.
 */
package com.bridalix.queenbk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.activity.LoginActivity;
import com.bridalix.queenbk.activity.MainActivity;
import com.bridalix.queenbk.activity.ProductDetailActivity;
import com.bridalix.queenbk.activity.ProductListActivity;
import com.bridalix.queenbk.activity.SinaPayActivity;
import com.bridalix.queenbk.adapter.HomeProduct2Adapter;
import com.bridalix.queenbk.adapter.ImagePagerAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.HomeBean;
import com.bridalix.queenbk.bean.ImageBean;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.section.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainHomeFragment extends Fragment {

	/**
	 * Host activity, captured in onAttach and used as the Context for intents, inflation, dialogs
	 * and adapters.
	 */
	MainActivity activity;
	/**
	 * Only this view is injected from frag_main_home; vp_banner and ll_group_point come from the
	 * separately inflated banner header in initBannerView.
	 */
	@InjectView
	PinnedSectionListView lv_product;
	ViewPager vp_banner;
	LinearLayout ll_group_point;
	/**
	 * Timer and task are created together and cleared together in setUserVisibleHint.
	 */
	Timer timer;
	TimerTask task;
	HomeProduct2Adapter adapter;

	/**
	 * Banner URLs, refilled on each successful key-0 response; the pager adapter and the page dots
	 * read this same list, so its size drives the dot count and the wrap-around.
	 */
	List<ImageBean> data_banner = new ArrayList<ImageBean>();
	/**
	 * Rows for the list, both section titles and products, as built by
	 * HomeBean.getHomeDataByJson2; key-3 responses append to it.
	 */
	List<HomeBean> data = new ArrayList<HomeBean>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True until the first successful banner response has built the headers, so headers, footer,
	 * adapter and listeners are added only once.
	 */
	boolean isInit = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_main_home, container,
				false);
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		// Banner request goes first because its response triggers initHeadView, which in turn
		// sends the product request.
		getParentSort();
		// The balance request reads phone and token from the login user, so it is skipped when
		// nobody is logged in.
		if (App.app.getLoginUser() != null) {
			getBalanceInfoBySina();// 获取用户资金
		}
		// One shared loading dialog; httpResultOk and httpResultError dismiss it on the first
		// response of any key.
		DialogUtils.getInstance().show(activity);
	}

	/**
	 * 初始化
	 */
	private void initHeadView() {
		// 初始化ViewPager
		initBannerView();
		// 初始化VIP或新品
		initVipView();
		// 添加底部提示
		lv_product.addFooterView(LayoutInflater.from(activity).inflate(
				R.layout.v_home_footer_point, null));
		// 初始化商品
		adapter = new HomeProduct2Adapter(activity, data, imageLoader);
		// The banner and VIP headers and the footer are all added above before setAdapter, which
		// older ListView versions require.
		lv_product.setAdapter(adapter);
		lv_product
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions include the header views; with the banner and VIP headers,
						// position 2 maps to data index 0, and the footer at data.size() plus 2
						// fails the upper bound and is ignored.
						if ((position >= lv_product.getHeaderViewsCount())
								&& (position < data.size()
										+ lv_product.getHeaderViewsCount())) {
							HomeBean bean = data.get(position
									- lv_product.getHeaderViewsCount());
							// A section title opens the product list filtered by its productLevel
							// with giftType 5; any other row opens the detail page for its pId.
							if (bean.getSectionType() == HomeBean.SECTION) {// 点击了标题
								Intent intent = new Intent(activity,
										ProductListActivity.class);
								intent.putExtra("giftType", 5);
								intent.putExtra("sortId",
										bean.getProductLevel());
								intent.putExtra("searchText", "");
								startActivity(intent);
							} else {
								Intent intent = new Intent(activity,
										ProductDetailActivity.class);
								intent.putExtra("giftId", bean.getpId());
								startActivity(intent);
							}
						}
					}
				});
		// 开始请求商品
		getProductList();
	}

	/**
	 * 初始化顶部广告条
	 */
	private void initBannerView() {
		// 初始化ViewPager
		View bannerView = LayoutInflater.from(activity).inflate(
				R.layout.v_banner, null);
		vp_banner = (ViewPager) bannerView.findViewById(R.id.vp_banner);
		ll_group_point = (LinearLayout) bannerView
				.findViewById(R.id.ll_group_point);
		ImagePagerAdapter adapter_banner = new ImagePagerAdapter(activity,
				data_banner);
		// The adapter reads data_banner, which the key-0 branch filled just before this call.
		vp_banner.setAdapter(adapter_banner);
		// 初始化点点的数量
		if ((data_banner != null) && (data_banner.size() > 0)) {
			ll_group_point.removeAllViews();
			// Each dot is a square of the home_group_point_size dimension with 3 px margins on
			// each side.
			int pointSize = (int) getResources().getDimension(
					R.dimen.home_group_point_size);
			for (int i = 0; i < data_banner.size(); i++) {
				ImageView point = new ImageView(activity);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						pointSize, pointSize);
				param.rightMargin = 3;
				param.leftMargin = 3;
				point.setLayoutParams(param);
				point.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				point.setImageResource(R.drawable.view_pager_select_point);
				ll_group_point.addView(point);
			}
			// The first dot starts selected to match page 0.
			ll_group_point.getChildAt(0).setSelected(true);
			// ViewPager选中下标改变时点随之改变
			vp_banner
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int pos) {
							// Selects exactly the dot whose index equals the new page, e.g. page 2
							// of 4 selects dot 2 and unselects dots 0, 1 and 3.
							for (int i = 0; i < vp_banner.getAdapter()
									.getCount(); i++) {
								ll_group_point.getChildAt(i).setSelected(
										(i == pos));
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}
		// listView添加viewPager
		lv_product.addHeaderView(bannerView);
	}

	/**
	 * 初始化VIP或新品
	 */
	private void initVipView() {
		// 初始化VIP或新品
		View vipView = activity.getLayoutInflater().inflate(
				R.layout.v_home_head_vip, null);
		ImageView iv_new = (ImageView) vipView.findViewById(R.id.iv_new);
		ImageView iv_vip = (ImageView) vipView.findViewById(R.id.iv_vip);

		// New-products shortcut: product list with giftType 1 and empty sortId and search text.
		iv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductListActivity.class);
				intent.putExtra("giftType", 1);
				intent.putExtra("searchText", "");
				intent.putExtra("sortId", "");
				startActivity(intent);
			}
		});
		// VIP shortcut: the same list screen with giftType 0.
		iv_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductListActivity.class);
				intent.putExtra("giftType", 0);
				intent.putExtra("searchText", "");
				intent.putExtra("sortId", "");
				startActivity(intent);
			}
		});
		// listview添加VIP和新品图标
		lv_product.addHeaderView(vipView);
	}

	/**
	 * 获取首页广告条
	 */
	private void getParentSort() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Each request sets a distinct key (0 banner, 1 balance, 2 pay-password status, 3
		// products) that httpResultOk switches on.
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/gift/getSort", params, config, this);
	}

	/**
	 * 获取用户信息
	 */
	private void getBalanceInfoBySina() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", App.app.getLoginUser().getuPhone());
		params.put("token", App.app.getLoginUser().getToken());
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/user/sinaget", params, config, this);
	}

	/**
	 * 查询新浪支付密码设置状态
	 */
	private void userSetPwdForSina() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Sent only from the key-1 branch, after setUser has refreshed the login user whose uId is
		// read here.
		params.put("userId", App.app.getLoginUser().getuId());
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/user/setPayPassword", params, config, this);
	}

	/**
	 * 获取商品列表
	 */
	private void getProductList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("productLevelcode", "");
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		HttpUtils.post("https://203.0.113.10:8090/shopmgr/rest/gift/infone", params, config,
				this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		// Each branch treats code "0000" as success and passes any other code with its message to
		// HttpUtils.handleResult, except key 1; JSON parse failures show the request_err toast.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					JSONArray homeBannerList = obj
							.optJSONArray("homeBannerList");
					// Cleared before refilling so a repeated banner response replaces the list
					// rather than appending to it.
					data_banner.clear();
					for (int i = 0; i < homeBannerList.length(); i++) {
						JSONObject bannerObj = homeBannerList.optJSONObject(i);
						String realUrl = bannerObj.optString("realUrl");
						ImageBean bean = new ImageBean();
						bean.setImgUrl(realUrl);
						data_banner.add(bean);
					}
					// The pager adapter and dots are built here on the first response only; later
					// responses just refill data_banner.
					if (isInit) {
						// 初始化头部
						initHeadView();
						isInit = false;
					}
				} else {
					// 错误处理
					HttpUtils.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				// Any non-success code here clears the user and prompts a fresh login instead of
				// going through handleResult.
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					// Replaces the stored user with the one parsed from data, so the status check
					// below sees the fresh value.
					App.app.setUser(UserBean.getUserInfoByJson(obj));
					// Status "2" chains the key-2 request; any other value ends the chain here.
					if ("2".equals(App.app.getLoginUser().getSinaStatus())) {// 没有设置提现密码
						userSetPwdForSina();
					}
				} else {
					// 重置App信息,弹出登陆
					loginTimeOut("当前账号在其他设备上登陆过,请重新登陆");
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					String stu = obj.optString("setPayPassword");
					String url = obj.optString("url");
					// "Y" records status "3" on the stored user; otherwise the returned url opens
					// in SinaPayActivity with isSetPwd set.
					if ("Y".equals(stu)) {// 已经设置过密码就更改状态
						UserBean user = App.app.getLoginUser();
						user.setSinaStatus("3");
						App.app.setUser(user);
					} else {// 未设置就跳转设置
						Intent intent = new Intent(activity,
								SinaPayActivity.class);
						intent.putExtra("payUrl", url);
						intent.putExtra("isSetPwd", true);
						startActivity(intent);
					}
				} else {
					// 错误处理
					HttpUtils.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		case 3:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					JSONArray jsArray = obj.optJSONArray("giftDtoList");
					// Appends without clearing, and notifies the adapter that initHeadView created
					// before this request was sent.
					data.addAll(HomeBean.getHomeDataByJson2(jsArray));
					adapter.notifyDataSetChanged();
				} else {
					// 错误处理
					HttpUtils.handleResult(activity, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
		// Only a failed balance request forces re-login; failures of other keys just show the
		// toast.
		if (entry.getKey() == 1) {// 获取余额
			loginTimeOut("网络错误，请重新登陆");
		}
	}

	// 重置App信息
	private void loginTimeOut(String msg) {
		// Clears the login user before asking, so both buttons leave the app logged out; only the
		// positive one opens LoginActivity.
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
		builder.create().show();
	}

	/**
	 * Handler bound to the looper of the thread that creates the fragment, so TimerTask messages
	 * run their UI work there rather than on the timer thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.Code.HOME_BANNER_UPDATE:
				// Advances only once the banner header exists and there is more than one banner;
				// with 4 banners, page 3 wraps to 0 and page 1 goes to 2.
				if ((vp_banner != null) && (data_banner.size() > 1)) {
					int cur = vp_banner.getCurrentItem();
					if (cur >= data_banner.size() - 1) {
						vp_banner.setCurrentItem(0);
					} else {
						vp_banner.setCurrentItem(cur + 1);
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 页面可见时开启自动轮播,不可见时停止
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {// 当前页面出现, 开启自动轮播
			// Guards against stacking a second timer when the hint is set visible twice in a row.
			if (timer == null) {
				// Daemon timer thread, so it does not keep the process alive.
				timer = new Timer(true);
			}
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// handler发送消息,让其运行在主线程中
						handler.sendEmptyMessage(Constants.Code.HOME_BANNER_UPDATE);
					}
				};
				// First advance 5000 ms after becoming visible, then every 3000 ms.
				timer.schedule(task, 5000, 3000);
			}
		} else {// 当前页面不可见
			if (timer != null) {
				// A cancelled Timer cannot schedule again, so both references are nulled and
				// rebuilt on the next visible hint.
				timer.cancel();// 取消Timer中的所有任务
				task.cancel();
				timer = null;
				task = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to the analytics agent under the class name, paired by
		// onResume and onPause.
		MobclickAgent.onPageStart("MainHomeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainHomeFragment");
	}
}
