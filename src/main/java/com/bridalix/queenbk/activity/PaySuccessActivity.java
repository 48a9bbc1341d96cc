/*
 * Confirmation screen shown after a payment. init computes the principal and interest from the
 * ProductInfoBean extra and shows them along with the term label. It then requests the order
 * detail with key 0 and shows a progress dialog. The injected handler dismisses that dialog and
 * fills the gift and order views from the response.
 */
package com.bridalix.queenbk.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.bean.ProductInfoBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_pay_success)
public class PaySuccessActivity extends BaseActivity {

	@InjectView
	TextView tv_gift_name, tv_gift_count, tv_gift_price, tv_point, tv_ben, tv_cun, tv_xi, tv_rate, tv_order_no, tv_date, tv_start_date, tv_end_date, tv_huikuan_date, tv_interest, tv_price;
	@InjectView
	ImageView iv_gift_img;

	@InjectInit
	private void init() {
		this.showTopTitle("支付成功");
		String orderId = getIntent().getStringExtra("orderId");
		ProductInfoBean pInfo = (ProductInfoBean) getIntent().getSerializableExtra("productInfo");

		// The cycle code chooses the term label and monthRate, the number of such terms in a year,
		// which scales the yearly extra rate down to one term. An unknown code keeps the raw code
		// as the label and a monthRate of 1.
		String month = pInfo.getCycleInfo().getMonth();
		double monthRate = 1;
		if ("0130002".equals(month)) {
			month = "3个月";
			monthRate = 4;
		} else if ("0130003".equals(month)) {
			month = "6个月";
			monthRate = 2;
		} else if ("0130004".equals(month)) {
			month = "12个月";
			monthRate = 1;
		} else if ("0130005".equals(month)) {
			month = "7天";
			monthRate = 365 / 7.0;
		}
		// Principal is deposit × gift count minus both reductions. For example, a deposit of 1000,
		// a count of 2 and reductions of 50 and 20 give 1930.
		double price = pInfo.getCycleInfo().getDepositMoney() * pInfo.getGiftCount() - pInfo.getCycleInfo().getVoucherReduc() - pInfo.getVouchersMoney();
		// Interest is base interest × count, plus deposit × count × addInterest% / monthRate,
		// minus vouchersInterest. For example, 1000 × 2 × 2 / 100 / 4 gives an extra 10 for a
		// 3-month term.
		double interest = pInfo.getCycleInfo().getInterest() * pInfo.getGiftCount() + pInfo.getCycleInfo().getDepositMoney() * pInfo.getGiftCount() * pInfo.getCycleInfo().getAddInterest() / 100 / monthRate - pInfo.getVouchersInterest();

		tv_ben.setText(Tools.formatDouble(price));
		// The trailing plus sign joins the gift price to the interest shown in tv_rate.
		tv_xi.setText(pInfo.getGiftPrice() + "  +  ");
		tv_rate.setText(Tools.formatDouble(interest));
		tv_cun.setText(month);

		getOrderDetail(orderId);

		DialogUtils.getInstance().show(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			finish();
			break;
		}
	}

	private void getOrderDetail(String orderId) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", orderId);
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/order/sdetail", map, internetConfig, this);
	}

	@InjectHttp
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
						// This request returns "data" as a single object, not an array.
						JSONObject obj = jsonObj.optJSONObject("data");
						String orderId = obj.optString("orderId");
						String createTime = obj.optString("createTime");
						String startTime = obj.optString("startTime");
						String endTime = obj.optString("endTime");
						String redeemTime = obj.optString("redeemTime");
						// Money fields arrive in hundredths and default to 0. For example, 250000
						// becomes 2500.
						double interest = obj.optDouble("interest", 0) / 100;
						double amount = obj.optDouble("amount", 0) / 100;
						String giftName = obj.optString("giftName");
						String count = obj.optString("count");
						double giftPrice = obj.optDouble("giftPrice", 0) / 100;
						String giftImg = obj.optString("giftImage");
						String addressId = obj.optString("addressId");
						ImageLoader.getInstance().displayImage(giftImg, iv_gift_img, ImageLoaderUtil.getOptions_1_1());

						tv_gift_name.setText(giftName);
						tv_gift_count.setText("x" + count);
						tv_gift_price.setText("市场价值 ￥ " + Tools.formatDouble(giftPrice));

						// With no address id, tv_point shows the item_order_message9 string.
						// Otherwise it keeps its layout text.
						if (Tools.isNull(addressId)) {
							tv_point.setText(getString(R.string.item_order_message9));
						}

						tv_order_no.setText(orderId);
						tv_date.setText(createTime);
						tv_start_date.setText(startTime);
						tv_end_date.setText(endTime);
						tv_huikuan_date.setText("计息结束日后一个工作日");
						tv_interest.setText("￥" + Tools.formatDouble(interest));
						tv_price.setText("￥" + Tools.formatDouble(amount));
						break;
					}
				} else {
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showToast(R.string.request_err);
		}
	}
}
