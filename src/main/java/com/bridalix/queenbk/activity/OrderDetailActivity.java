/*
 * Shows one order's details for the order id passed in the launching intent, and lets the user
 * resume payment or open the contract. init posts a detail request with key 0 and the pay button
 * posts a payment request with key 1. The injected success handler sends each response to a branch
 * by that key. Key 0 fills the views and stores contractFile, and key 1 opens the payment page for
 * a result with request code 26. When that page returns RESULT_OK, the pay button is hidden and
 * the logged-in user's balance is lowered by the displayed price.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_order_detail)
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Read from the intent in init and sent as "id" by both requests.
	 */
	String orderId;
	@InjectView
	TextView tv_state, tv_order_no, tv_date, tv_start_date, tv_end_date, tv_huikuan_date, tv_interest, tv_price, tv_product_name, tv_product_count, tv_zeng_price, tv_point;
	@InjectView
	ImageView iv_img;
	@InjectView
	Button btn_pay;
	@InjectView
	LinearLayout ll_address;
	@InjectView
	TextView tv_username, tv_phone, tv_address, tv_code;

	/**
	 * Set from each detail response. It is empty until the key 0 response arrives, so a contract
	 * tap before then only shows a toast.
	 */
	private String contractFile;

	@InjectInit
	private void init() {
		this.showTopTitle("订单详情");
		orderId = getIntent().getStringExtra("orderId");
		getOrderDetail();

		// Either HTTP handler dismisses this dialog, so it stays up until the detail request
		// succeeds or fails.
		DialogUtils.getInstance().show(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// The time to the second plus a random UUID, hashed with MD5, gives a fresh "req"
			// value even for two taps within the same second.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			String req = df.format(new Date()) + UUID.randomUUID().toString();
			req = MD5.Md5(req);
			continuePayOrder(req);
			// Dismissed in httpResult or httpResultError once the payment request completes.
			DialogUtils.getInstance().show(this);
			break;
		case R.id.tv_contract:
			// No contract came back in the detail response, so there are no pages to open.
			if (Tools.isNull(contractFile)) {
				ToastUtil.showToast("暂未生成电子合同");
				return;
			}
			Intent intent = new Intent(this, PDFViewActivity.class);
			intent.putExtra("contractFile", contractFile);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the payment page counts as paid. Any other result leaves the button
		// and the balance unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code used by startActivityForResult in the key 1 branch of httpResult.
			case 26:
				btn_pay.setVisibility(View.GONE);
				UserBean u = App.app.getLoginUser();
				double balance = u.getBalance();
				// The price is parsed back from the displayed text after the currency sign is
				// removed. For example, "￥1000" against a balance of 5000 leaves 4000. This relies
				// on tv_price holding only the sign and a number that parseDouble accepts, as set
				// in the key 0 branch.
				u.setBalance(balance - Double.parseDouble(tv_price.getText().toString().replace("￥", "")));
				// Hands the changed user back to App.app so later reads of the login user see the
				// lowered balance.
				App.app.setUser(u);
				break;
			}
		}

	}

	private void getOrderDetail() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", orderId);
		InternetConfig internetConfig = new InternetConfig();
		// Key 0 sends the response to the detail branch of httpResult.
		internetConfig.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/order/sdetailone", map, internetConfig, this);
	}

	private void continuePayOrder(String req) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", orderId);
		map.put("userId", App.app.getLoginUser().getuId());
		map.put("req", req);
		InternetConfig internetConfig = new InternetConfig();
		// Key 1 sends the response to the payment branch of httpResult.
		internetConfig.setKey(1);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/product/continueSinafinish", map, internetConfig, this);
	}

	@InjectHttpOk
	private void httpResult(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		if (entry.getStatus() == 0) {
			String jsonString = entry.getContentAsString();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					switch (entry.getKey()) {
					case 0:
						JSONArray jsonArr = jsonObj.optJSONArray("data");
						// The first element fills the single-value fields. The whole array is read
						// again below to list the electronic codes.
						JSONObject obj = jsonArr.optJSONObject(0);
						String orderStatus = obj.optString("status"); // 0040005 待支付
						String orderId = obj.optString("orderId");
						contractFile = obj.optString("contractFile"); // 电子合同
						String createTime = obj.optString("createTime");
						String startTime = obj.optString("startTime");
						String endTime = obj.optString("endTime");
						String redeemTime = obj.optString("redeemTime");
						// Money fields arrive in hundredths and default to 0 when missing. For
						// example, amount 150000 becomes 1500 before formatting.
						double interest = obj.optDouble("interest", 0) / 100;
						double amount = obj.optDouble("amount", 0) / 100;
						String giftName = obj.optString("giftName");
						String count = obj.optString("count");
						double giftPrice = obj.optDouble("giftPrice", 0) / 100;
						String provinceName = obj.optString("province"); // 省
						String cityName = obj.optString("city"); // 市
						String areaName = obj.optString("area"); // 区
						String detail = obj.optString("address"); // 详细地址
						String zipCode = obj.optString("zipCode"); // 邮编
						String uName = obj.optString("name"); // 收件人姓名
						String uPhone = obj.optString("phone");
						String giftImg = obj.optString("giftImage");
						String addressId = obj.optString("addressId");
						String giftType = obj.optString("giftType"); // 0150001 电子码
						String couponStatus = obj.optString("couponStatus");
						String logisticsNum = obj.optString("logisticsNum");
						String logistics = obj.optString("logistics");

						ImageLoader.getInstance().displayImage(giftImg, iv_img, ImageLoaderUtil.getOptions_1_1());

						// tv_point shows shipping or delivery status, chosen by couponStatus and
						// giftType. Gift type "0150005" hides it whether the coupon is shipped or
						// pending, and any other coupon status also hides it.
						if ("0060003".equals(couponStatus)) { // 已发货
							if ("0150005".equals(giftType)) {
								tv_point.setVisibility(View.GONE);
							} else {
								tv_point.setText("运单号：" + logisticsNum + "\n" + "承运商：" + logistics);
							}
						} else if ("0060002".equals(couponStatus)) { // 待发货
							if ("0150001".equals(giftType)) { // 未发放
								tv_point.setText("未发放");
							} else if ("0150005".equals(giftType)) {
								tv_point.setVisibility(View.GONE);
							} else {
								tv_point.setText("未发货");
							}
						} else {
							tv_point.setVisibility(View.GONE);
						}

						// The address block appears only when the order has an address id.
						if (Tools.isNull(addressId)) {
							ll_address.setVisibility(View.GONE);
						} else {
							ll_address.setVisibility(View.VISIBLE);
							tv_username.setText(uName);
							tv_phone.setText(uPhone);
							tv_address.setText(provinceName + cityName + areaName + detail);
							tv_code.setText(zipCode);
						}

						// The pay button is made visible only for this status.
						if ("0040005".equals(orderStatus)) {
							tv_state.setText("待支付");
							tv_state.setTextColor(getResources().getColor(R.color.red));
							btn_pay.setVisibility(View.VISIBLE);
						} else {
							tv_state.setText("已投资");
							tv_state.setTextColor(getResources().getColor(R.color.black));
						}

						tv_order_no.setText(orderId);
						tv_date.setText(createTime);
						tv_start_date.setText(startTime);
						tv_end_date.setText(endTime);
						tv_huikuan_date.setText("计息结束日后一个工作日");
						tv_interest.setText("￥" + Tools.formatDouble(interest));
						tv_price.setText("￥" + Tools.formatDouble(amount));
						tv_product_name.setText(giftName);
						tv_product_count.setText("x" + count);
						tv_zeng_price.setText("市场价值 ￥ " + giftPrice);

						// For this gift type, tv_point is rewritten with a code and a validity
						// range for every array element, and the "|" separators become newlines.
						// Two elements therefore give four lines, ending with a newline.
						if ("0150001".equals(giftType)) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < jsonArr.length(); i++) {
								obj = jsonArr.optJSONObject(i);
								String consumeCode = obj.optString("consumeCode");
								String interestTimeStart = obj.optString("interestTimeStart");
								String interestTimeEnd = obj.optString("interestTimeEnd");
								sb.append("电子码：").append(consumeCode + "|").append("有效期：").append(interestTimeStart).append("-").append(interestTimeEnd + "|");
							}
							tv_point.setText(sb.toString().replace("|", "\n"));
						}
						break;
					case 1:
						// Here "data" is an object, and its "resBody" HTML is rendered by
						// SinaPayActivity. That page's result comes back to onActivityResult under
						// code 26.
						JSONObject payObj = jsonObj.optJSONObject("data");
						String html = payObj.optString("resBody");
						Intent intent = new Intent(this, SinaPayActivity.class);
						intent.putExtra("sinaPayHtml", html);
						startActivityForResult(intent, 26);
						break;
					}
				} else {
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.request_err);
			}
		} else {
			ToastUtil.showToast(R.string.request_err);
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
}
