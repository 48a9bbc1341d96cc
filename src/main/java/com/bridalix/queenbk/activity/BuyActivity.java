/*
 * Order screen for buying a product in a chosen number of units. init shows the ProductBean passed
 * in the intent and requests order details (key 0). That reply sets maxNum, balance, the payee
 * number, the tender extension XML and the address list, then initBalance sets the unit stepper
 * and pay button. Paying fetches the time from a web server on a background thread, builds a
 * signed request through PayUtil and posts it (key 1). That reply opens the payment page with
 * request code 19. onActivityResult then handles payment (19), recharge (21) and address-list (22)
 * returns.
 */
package com.bridalix.queenbk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.AddressAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.app.AppManager;
import com.bridalix.queenbk.bean.AddressBean;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.PayUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买界面(订单界面)
 * 
 */
@InjectLayer(value = R.layout.act_buy, parent = R.id.fl_contain)
public class BuyActivity extends BaseActivity {

	/**
	 * Background colours paired with setEnabled on the plus and minus controls, so the look
	 * follows the enabled state.
	 */
	private final static int ENABLE = 0xffdbd7d7;
	private final static int UNENABLE = 0xfff8f8f8;

	@InjectView
	Button btn_pay;
	@InjectView
	TextView tv_recharge, tv_name, tv_ben, tv_lower, tv_count, tv_plus,
			tv_price, tv_point, tv_balance, tv_zeng, tv_cun, tv_xi, tv_1,
			tv_username, tv_address, tv_phone, tv_code;
	@InjectView
	LinearLayout ll_address;
	@InjectView
	RelativeLayout rl_address;
	@InjectView
	ImageView iv_point;

	AlertDialog dialog;

	/**
	 * price is the unit price parsed from getBen; balance comes from the key-0 reply divided by
	 * 100, or from the cached user after a recharge.
	 */
	double price, balance;
	String pId;

	List<AddressBean> data_address = new ArrayList<AddressBean>();

	/**
	 * Stays 0 until the key-0 reply arrives; initBalance treats 0 or less as nothing purchasable.
	 */
	int maxNum = 0;
	/**
	 * Starts at one unit; the minus control disables itself once the count is back at 1.
	 */
	int payNum = 1;

	/**
	 * Empty means no address chosen, which blocks payment unless isCoupon is set.
	 */
	String aId = ""; // 地址Id

	boolean isNewPersonProduct = false; // 是否是新人产品的购买
	boolean isCoupon = false; // 是否是赠送产品的购买

	/**
	 * Set from the key-1 reply and passed on to the success screen.
	 */
	private double salePrice, interest;
	/**
	 * Both are filled by the key-0 reply and read later by getTenderParams, so payment depends on
	 * that reply having arrived.
	 */
	private String targetPlatformUserNo, propertyInfo;

	@InjectInit
	private void init() {
		showTopTitle("订单");

		// The intent must carry productInfo, and its getBen value must parse as a double.
		ProductBean pInfo = (ProductBean) getIntent().getSerializableExtra("productInfo");
		isNewPersonProduct = getIntent().getBooleanExtra("isNewPersonProduct", false);
		pId = pInfo.getpId();
		price = Double.parseDouble(pInfo.getBen());

		tv_name.setText(pInfo.getpName());
		tv_ben.setText("本  ￥" + pInfo.getBen());
		tv_xi.setText("息  ￥" + pInfo.getXi());
		tv_cun.setText("存  " + pInfo.getStockNum());
		tv_zeng.setText("赠  " + pInfo.getZengName());
		tv_price.setText(pInfo.getBen() + "");

		// The loading dialog is dismissed by whichever HTTP handler receives the reply.
		getOrderDetail();
		DialogUtils.getInstance().show(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_balance:
			// 查看余额
			Intent intent_balance = new Intent(this, BalanceActivity.class);
			startActivity(intent_balance);
			break;

		case R.id.tv_plus:
			// 增加份数

			payNum += 1;
			tv_count.setText(payNum + "");
			// The total is the unit price times the count, e.g. price 100 and payNum 3 give 300,
			// formatted by Tools.formatDouble.
			tv_price.setText(Tools.formatDouble(price * payNum));

			tv_lower.setEnabled(true);
			tv_lower.setBackgroundColor(ENABLE);

			// Plus is disabled once one more unit would exceed the balance or the maximum is
			// reached, e.g. price 100, balance 350, payNum 3: 4 × 100 = 400 > 350.
			if ((payNum + 1) * price > balance || maxNum <= payNum) {
				tv_plus.setEnabled(false);
				tv_plus.setBackgroundColor(UNENABLE);
			}
			break;
		case R.id.tv_lower:
			// 减少份数

			payNum -= 1;
			tv_count.setText(payNum + "");
			tv_price.setText(Tools.formatDouble(price * payNum));

			tv_plus.setEnabled(true);
			tv_plus.setBackgroundColor(ENABLE);

			// The count never drops below 1, because minus is disabled when it reaches 1.
			if (payNum <= 1) {
				tv_lower.setEnabled(false);
				tv_lower.setBackgroundColor(UNENABLE);
			}
			break;
		case R.id.tv_recharge:
			// 我要充值
			if (!App.app.getLoginUser().isAuth()) { // 是否实名认证
				showUserAuthDialog();
			} else {
				Intent intent_recharge = new Intent(this, RechargeActivity.class);
				// Request code 21 makes onActivityResult reread the balance and rerun initBalance.
				startActivityForResult(intent_recharge, 21);
			}
			break;

		case R.id.tv_address_insert:
			// 增加地址
			Intent intent_address_list = new Intent(this, AddressListActivity.class);
			startActivityForResult(intent_address_list, 22);
			break;

		case R.id.ll_address:
			// 选择地址
			showAddressChooseDialog();
			break;

		case R.id.btn_pay:
			// 下单支付

			if (TextUtils.isEmpty(aId) && !isCoupon) {
				ToastUtil.showToast("请选择收货地址");
			} else {
				DialogUtils.getInstance().show(this);

				// The time lookup does network I/O, so it runs off the main thread and returns to
				// the UI through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL("http://www.baidu.com");
							URLConnection uc = url.openConnection();
							uc.setConnectTimeout(3000);
							uc.connect();
							// 取得网站日期时间
							long curMillis = uc.getDate();

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

							// Expiry is server time plus 600000 ms, so a header time of 12:00:00
							// yields 12:10:00 in the yyyy-MM-dd HH:mm:ss pattern.
							String expired = sdf.format(new Date(curMillis + 10 * 60 * 1000));

							// The amount sent is the displayed total, so it matches what the user
							// saw.
							String money = tv_price.getText().toString();
							final String req = PayUtil.getReq(getTenderParams(money, expired));
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pay(req);
								}
							});
						} catch (IOException e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtils.getInstance().dismiss();
									ToastUtil.showToast("请确保网络通畅");
								}
							});
						}
					}

				}).start();
			}
			break;
		}
	}

	/**
	 * 初始化余额管理
	 */
	private void initBalance() {
		// The cached login user is rewritten only when the balance differs, so other screens see
		// the new value.
		if (balance != App.app.getLoginUser().getBalance()) {
			UserBean user = App.app.getLoginUser();
			user.setBalance(balance);
			App.app.setUser(user);
		}
		tv_balance.setText(Constants.decimalFormat.format(balance));

		// Both stepper controls start with the disabled colour; only the last branch below makes
		// plus active again.
		tv_lower.setBackgroundColor(UNENABLE);
		tv_plus.setBackgroundColor(UNENABLE);

		// 判断是否超过最大购买数量
		if (maxNum <= 0) {
			tv_count.setText("0");
		} else if (price > balance) {
			tv_point.setVisibility(View.VISIBLE);
			tv_recharge.setVisibility(View.VISIBLE);
		} else if (2 * price > balance) {
			tv_point.setVisibility(View.GONE);
			tv_recharge.setVisibility(View.GONE);
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.red_round_corner_bg);
		} else if (maxNum <= payNum) {
			tv_point.setVisibility(View.GONE);
			tv_recharge.setVisibility(View.GONE);
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.red_round_corner_bg);
		} else {
			tv_point.setVisibility(View.GONE);
			tv_recharge.setVisibility(View.GONE);
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.drawable.red_round_corner_bg);
			tv_plus.setEnabled(true);
			tv_plus.setBackgroundColor(ENABLE);
		}
	}

	/*
	 * 提示用户实名认证
	 */
	private void showUserAuthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请先进行实名认证");
		builder.setPositiveButton("去认证",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(BuyActivity.this, UserAuthActivity.class));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showAddressChooseDialog() {
		// A fresh dialog view and adapter are built on each call; the dialog field keeps the
		// latest one so the listeners can dismiss it.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_address, null);

		ListView lv_address = (ListView) view.findViewById(R.id.lv_address);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		Button btn_address = (Button) view.findViewById(R.id.btn_address);

		AddressAdapter adapter = new AddressAdapter(this, data_address);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Picking a row sets aId and fills the visible address block.
				initAddressData(data_address.get(position));
			}
		});

		btn_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent_a = new Intent(BuyActivity.this, AddressListActivity.class);
				startActivityForResult(intent_a, 22);
			}
		});

		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// The field is assigned when show returns; the listeners only run after that, so they see
		// this dialog.
		dialog = new AlertDialog.Builder(this).setView(view).show();
	}

	private void initAddressData(AddressBean addressInfo) {
		ll_address.setVisibility(View.VISIBLE);
		aId = addressInfo.getaId();
		tv_username.setText(addressInfo.getuName());
		tv_phone.setText(addressInfo.getuPhone());
		// The address parts are joined without separators.
		tv_address.setText(addressInfo.getProvinceName() + addressInfo.getCityName() + addressInfo.getAreaName()
				+ addressInfo.getDetail());
		tv_code.setText(addressInfo.getZipCode());
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", pId);
		params.put("userId", App.app.getLoginUser().getuId());

		InternetConfig config = new InternetConfig();
		// Key 0 selects the order-detail branch in httpResultOk.
		config.setKey(0);

		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/product/buy", params,
				config, this);
	}

	/**
	 * 支付
	 */
	private void pay(String req) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", pId);
		params.put("aid", aId);
		params.put("count", payNum + "");
		// The signed request is stored in the request params so the key-1 handler can read it back
		// from entry.getParams.
		params.put("req", req);
		params.put("userId", App.app.getLoginUser().getuId());

		InternetConfig config = new InternetConfig();
		config.setKey(1);

		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/product/finish", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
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
					// Missing numbers default to 0; currOverage is divided by 100, so 12345
					// becomes 123.45.
					maxNum = obj.optInt("maxNum", 0);
					balance = obj.optDouble("currOverage", 0) / 100.0;
					targetPlatformUserNo = obj.optString("targetPlatformUserNo");
					String merchantGiftType = obj.optString("merchantGiftType");
					String tenderOrderNo = obj.optString("tenderOrderNo");
					String tenderName = obj.optString("tenderName");
					String tenderAmount = obj.optString("tenderAmount");
					String tenderDescription = obj.optString("tenderDescription");
					String borrowerPlatformUserNo = obj.optString("borrowerPlatformUserNo");
					String tenderSumLimit = obj.optString("tenderSumLimit");
					JSONArray addressArray = obj.optJSONArray("addresses");

					// propertyInfo is built as soon as details arrive, before any pay click can
					// call getTenderParams.
					initPropertyInfo(tenderOrderNo, tenderName, tenderAmount, tenderDescription, borrowerPlatformUserNo, tenderSumLimit);

					if ("0150001".equals(merchantGiftType)) {
						// 赠送类型不需要填写收货地址
						isCoupon = true;
						rl_address.setVisibility(View.GONE);
						tv_1.setVisibility(View.GONE);
					} else {
						// Non-gift orders load the returned addresses and preselect the first one.
						data_address.addAll(AddressBean.getAllAddressByJson(addressArray));

						// 初始化地址数据
						if (data_address.size() > 0) {
							initAddressData(data_address.get(0));
						}
					}
					
					// Runs for gift and non-gift orders alike, after maxNum and balance are set.
					initBalance();
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");

				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					// Both values are divided by 100, as with the balance.
					salePrice = obj.optDouble("salePrice", 0) / 100.0;
					interest = obj.optDouble("interest", 0) / 100.0;

					Intent intent = new Intent(this, YiBaoPayActivity.class);
					intent.putExtra("payUrl", "https://member.yeepay.com/member/bhawireless/toCpTransaction");
					// The same req string that was posted is forwarded to the payment page.
					intent.putExtra("payParams", (String) entry.getParams().get("req"));
					startActivityForResult(intent, 19);
				} else {
					HttpUitl.handleResult(this, status, msg);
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
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK returns are handled; cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 19:
				// 支付成功
				ToastUtil.showToast("支付成功");
				// 更新账户可用余额
				UserBean user = App.app.getLoginUser();
				// The cached balance is reduced locally without asking the server, e.g. 500 − 100
				// × 3 = 200.
				user.setBalance(balance - price * payNum);
				if (isNewPersonProduct) {
					user.setBuyCount("1");
				}
				App.app.setUser(user);

				// 跳转投资成功页面
				Intent intent_buy_success = new Intent(this, InvestmentFinishActivity.class);
				intent_buy_success.putExtra("salePrice", salePrice);
				intent_buy_success.putExtra("interest", interest);
				startActivity(intent_buy_success);
				// 关闭产品详情界面
				AppManager.getAppManager().finishActivity(ProductDetailActivity.class);
				finish();
				break;
			case 21:
				// 充值返回
				balance = App.app.getLoginUser().getBalance();
				initBalance();
				break;
			case 22:
				// 选择和添加地址
				data_address.clear();
				// The returned list replaces the current one; an empty list hides the address
				// block and clears aId so payment is blocked again.
				data_address.addAll((ArrayList<AddressBean>) data.getSerializableExtra("addressListInfo"));
				if (data_address.size() > 0) {
					// 地址非空
					initAddressData(data_address.get(0));
				} else {
					ll_address.setVisibility(View.GONE);
					aId = "";
				}
				break;
			}
		}
	}

	// 拼装投标扩展属性
	private void initPropertyInfo(String tenderOrderNo, String tenderName, String tenderAmount, String tenderDescription, String borrowerPlatformUserNo, String tenderSumLimit) {
		// Six property elements are concatenated with no enclosing element, in a fixed order;
		// values are inserted as given.
		String s = "<property name=\"tenderOrderNo\" value=\"" + tenderOrderNo + "\"/>";
		String s1 = "<property name=\"tenderName\" value=\"" + tenderName + "\"/>";
		String s2 = "<property name=\"tenderAmount\" value=\"" + tenderAmount + "\"/>";
		String s3 = "<property name=\"tenderDescription\" value=\"" + tenderDescription + "\"/>";
		String s4 = "<property name=\"borrowerPlatformUserNo\" value=\"" + borrowerPlatformUserNo + "\"/>";
		String s5 = "<property name=\"tenderSumLimit\" value=\"" + tenderSumLimit + "\" />";
		propertyInfo = s + s1 + s2 + s3 + s4 + s5;
	}
	
	public LinkedHashMap<String, String> getTenderParams(String money, String expired) {
		// LinkedHashMap keeps insertion order, so the XML from mapToXml lists fields in the order
		// they are put; the detail XML is nested inside details.
		LinkedHashMap<String, String> detail = new LinkedHashMap<>();
		detail.put("amount", money);
		detail.put("targetUserType", "MEMBER");
		detail.put("targetPlatformUserNo", targetPlatformUserNo);
		detail.put("bizType", "TENDER");

		LinkedHashMap<String, String> details = new LinkedHashMap<>();
		details.put("detail", PayUtil.mapToXml(detail));

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("platformUserNo", App.app.getLoginUser().getuId());
		// Each call generates a new random request number, so every pay attempt is a distinct
		// request.
		params.put("requestNo", UUID.randomUUID().toString());
		params.put("bizType", "TENDER");
		params.put("userType", "MEMBER");
		params.put("expired", expired);
		params.put("details", PayUtil.mapToXml(details));
		params.put("extend", propertyInfo);
		params.put("callbackUrl", "http://www.baidu.com");
		params.put("notifyUrl", "https://203.0.113.10:8081/queenbk/yeepay/tenderNotify.html");
		return params;
	}
}
