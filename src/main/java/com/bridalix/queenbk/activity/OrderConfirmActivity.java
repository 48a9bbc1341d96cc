/*
 * Runs the order-confirmation screen for the product passed in the "productInfo" extra. On init it
 * requests the order detail with key 0; that response sets balance, address, price and interest,
 * fills the product, voucher and activity views, and calls initBalance. initBalance recomputes
 * every amount shown and enables the pay button only when the balance covers the price. Paying
 * posts the order with key 1, and the returned HTML opens SinaPayActivity with request code 26; an
 * OK result there updates the cached user and opens PaySuccessActivity. All three requests return
 * through httpResultOk, which dispatches on the config key, and the shared amount fields are
 * written by those callbacks and by voucher selection.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.app.AppManager;
import com.bridalix.queenbk.bean.AddressBean;
import com.bridalix.queenbk.bean.ProductInfoBean;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.bean.VouchersBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单界面
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_order_confirm)
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Address block; initAddressView hides it whenever addressInfo is null.
	 */
	@InjectView
	LinearLayout ll_address;
	/**
	 * Hidden for the two merchant gift types that set isCoupon; clicking it opens the address
	 * picker.
	 */
	@InjectView
	RelativeLayout rl_address;//物流地址
	@InjectView
	EditText et_remark;//备注
	/**
	 * Enabled or disabled only by initBalance, depending on whether the balance covers the price.
	 */
	@InjectView
	Button btn_pay;//按钮
	@InjectView
	ImageView iv_voucher;
	@InjectView
	LinearLayout ll_voucher;
	
	@InjectView
	TextView tv_vouchers_price;
	/**
	 * Holds price minus vouchersMoney; after a successful payment its text is parsed back to
	 * deduct from the cached balance.
	 */
	@InjectView
	TextView tv_price;//价格		居中
	@InjectView
	TextView tv_order_no;//订单编号
	@InjectView
	TextView tv_order_price;//商品价格
	@InjectView
	TextView tv_interest;//利息
	@InjectView
	TextView tv_voucher;
	@InjectView
	TextView tv_voucher_title;
	@InjectView
	TextView tv_ben;//本面额
	@InjectView
	TextView tv_cun;//存多久
	@InjectView
	TextView tv_rate;
	@InjectView
	TextView tv_income;
	@InjectView
	TextView tv_ship_point;
	@InjectView
	TextView tv_balance;//账户余额
	/**
	 * Visible exactly when initBalance finds the price uncovered; the ll_balance click uses this
	 * to choose recharge over the balance screen.
	 */
	@InjectView
	TextView tv_recharge_point;//充值提示

	//收货地址
	@InjectView
	TextView tv_username;
	@InjectView
	TextView tv_phone;
	@InjectView
	TextView tv_address;
	@InjectView
	TextView tv_code;
	
	//商品信息
	@InjectView 
	ImageView iv_gift_img;
	@InjectView
	TextView tv_gift_name;
	@InjectView
	TextView tv_gift_count;
	@InjectView
	TextView tv_gift_price;

	/**
	 * Null means no delivery address; pay then sends an empty address id.
	 */
	AddressBean addressInfo;
	/**
	 * In yuan; every server amount is divided by 100 before being stored here.
	 */
	double balance;
	/**
	 * Deposit money times gift count minus the cycle's voucher reduction; the chosen voucher is
	 * subtracted later, in initBalance and pay.
	 */
	double price;//商品费用
	double interest;//利息
	double vouchersMoney = 0;
	double vouchersInterest = 0;
	ProductInfoBean pInfo;
	/**
	 * Set by the order-detail response for two gift types; it lets payment proceed without an
	 * address.
	 */
	boolean isCoupon = false;
	/**
	 * Empty until a voucher is chosen; sent as itemId only when the cycle has no activity.
	 */
	String voucherId = "";//电子卷ID
	/**
	 * Filled by the pay response and forwarded to PaySuccessActivity.
	 */
	private String orderId;

	/**
	 * Every later request reads pInfo, so the "productInfo" extra has to be present before
	 * getOrderDetail runs here.
	 */
	@InjectInit
	private void init() {
		showTopTitle("订单确认");
		showRightText("刷新余额");
		pInfo = (ProductInfoBean) getIntent().getSerializableExtra("productInfo");

		getOrderDetail();
	}

	/**
	 * Refreshes the balance from the server; whichever HTTP callback fires dismisses the dialog
	 * shown here.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.tv_right_btn }, listeners = { OnClick.class }))
	public void rightClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right_btn:
				getBalance();
				DialogUtils.getInstance().show(this);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				//判断是否选择地址
				if (addressInfo == null && !isCoupon) {
					ToastUtil.showToast("请选择收货地址");
					break;
				}
				
				//生成请求号，去新浪支付
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
				String requestNo =  MD5.Md5( sdf.format( new Date() ) + UUID.randomUUID().toString() );
				pay(requestNo);
				
				DialogUtils.getInstance().show(this);
				
				break;

			case R.id.rl_address:	//添加，编辑地址
				Intent intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("isChooseAddress", true);
				startActivityForResult(intent, Constants.Code.REQUEST_CHOOSE_ADDRESS);
				break;
			
			// Opens the subject detail only when the cycle has a non-empty targetId.
			case R.id.ll_quxiang:
				String targetId = pInfo.getCycleInfo().getTargetId();
				if(!Tools.isNull(targetId)) {
					Intent intentTarget = new Intent(this, SubjectDetailActivity.class);
					intentTarget.putExtra("targetId", targetId);
					startActivity(intentTarget);
				}
				break;
			case R.id.ll_balance:
				if(tv_recharge_point.getVisibility() == View.VISIBLE) {
					startActivityForResult(new Intent(this, RechargeActivity.class), Constants.Code.REQUEST_BALANCE);
				} else {
					startActivityForResult(new Intent(this, BalanceActivity.class), Constants.Code.REQUEST_BALANCE);
				}
				break;
			case R.id.ll_voucher:
				Intent intentVoucher = new Intent(this, VouchersListActivity.class);
				intentVoucher.putExtra("vouchersIsChoose", true);
				intentVoucher.putExtra("productId", pInfo.getCycleInfo().getProductId());
				intentVoucher.putExtra("giftId", pInfo.getGiftId());
				startActivityForResult(intentVoucher, Constants.Code.REQUEST_CHOOSE_VOUCHERS);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The balance is reloaded for REQUEST_BALANCE whatever the result code, because recharging
		// or viewing the balance may have changed the cached user.
		if(requestCode == Constants.Code.REQUEST_BALANCE) {
			balance = App.app.getLoginUser().getBalance();
			initBalance();
		}
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Constants.Code.REQUEST_CHOOSE_ADDRESS:	//从地址管理
					AddressBean address = (AddressBean) intent.getSerializableExtra("addressInfo");
					ArrayList<AddressBean> addressList = (ArrayList<AddressBean>) intent.getSerializableExtra("addressListInfo");
					if (address != null) {
						addressInfo = address;
					} else if (address == null && addressInfo != null && addressList != null) {	//没有选中，判断当前的地址有没有被删除
						boolean isDelete = true;
						for (int i = 0; i < addressList.size(); i++) {
							if (addressInfo.getaId().equals(addressList.get(i).getaId())) {
								isDelete = false;
								break;
							}
						}
						if (isDelete)
							addressInfo = null;
					}

					initAddressView();
					break;
				
				case Constants.Code.REQUEST_CHOOSE_VOUCHERS:	//优惠券
					VouchersBean vouchers = (VouchersBean) intent.getSerializableExtra("vouchersInfo");
					tv_voucher.setText(vouchers.getName());
					tv_voucher.setTextColor(getResources().getColor(R.color.black));
					tv_voucher.setBackgroundResource(0);
					vouchersMoney = vouchers.getMoney();
					voucherId = vouchers.getvId();
					tv_vouchers_price.setText("-￥"+Tools.formatDouble(vouchersMoney));
					// Without the isHasXi flag, the voucher's own interest is money times yearRate
					// / 100, truncated to an int, for example 30 × 7 / 100 = 2.1 → 2. It is later
					// subtracted from the displayed and submitted interest.
					if(!vouchers.isHasXi()) {
						vouchersInterest = (int)( vouchers.getMoney() * pInfo.getCycleInfo().getYearRate() /100 );
					} else {
						vouchersInterest = 0;
					}
					pInfo.setVouchersInterest(vouchersInterest);
					pInfo.setVouchersMoney(vouchersMoney);
					initBalance();
					break;

				// Request code 26 is the one used when httpResultOk launches SinaPayActivity. The
				// cached balance drops by the amount shown in tv_price, for example 1000 − 300 =
				// 700.
				case 26:	//支付成功，情况余额
					ToastUtil.showToast("支付成功");
					UserBean user = App.app.getLoginUser();
					user.setBalance(balance - Double.parseDouble(tv_price.getText().toString().replace("￥", "")));
					if("0130005".equals(pInfo.getCycleInfo().getMonth())) {
						user.setBuyCount("1");	//把商品购买过
					}
					App.app.setUser(user);
					Intent intentSuccess = new Intent(this, PaySuccessActivity.class);
					intentSuccess.putExtra("productInfo", pInfo);
					intentSuccess.putExtra("orderId", orderId);
					startActivity(intentSuccess);
					AppManager.getAppManager().finishActivity(ProductDetailActivity.class);
					finish();
					break;
			}
		}
	}

	/**
	 * Shows the name, phone, joined province, city, area and detail, and the zip code, or hides
	 * the block when there is no address.
	 */
	private void initAddressView() {
		if (addressInfo == null) {
			ll_address.setVisibility(View.GONE);
		}
		else {
			ll_address.setVisibility(View.VISIBLE);
			tv_username.setText(addressInfo.getuName());
			tv_phone.setText(addressInfo.getuPhone());
			tv_address.setText(addressInfo.getProvinceName() + addressInfo.getCityName() + addressInfo.getAreaName() + addressInfo.getDetail());
			tv_code.setText(addressInfo.getZipCode());
		}
	}

	/**
	 * Pushes this.balance into the cached user if it differs, then redraws all amounts. The shown
	 * interest is clamped at 0. The pay gate is price > balance + vouchersMoney: for price 1000
	 * and a voucher of 50, a balance of 940 gives 1000 > 990, which disables the button and shows
	 * the recharge hint, while 950 gives 1000 > 1000, which is false, so the button is enabled.
	 */
	private void initBalance() {
		if (balance != App.app.getLoginUser().getBalance()) {
			UserBean user = App.app.getLoginUser();
			user.setBalance(balance);
			App.app.setUser(user);
		}
		
		//所有界面的金额信息全部都需要更正
		tv_balance.setText("￥" + Constants.decimalFormat.format(balance));
		tv_order_price.setText("￥"+Tools.formatDouble(price));
		tv_price.setText("￥"+Tools.formatDouble(price-vouchersMoney));
		tv_interest.setText("￥"+Tools.formatDouble(((interest - vouchersInterest)<0 ?0:(interest - vouchersInterest))));
		
		if( price  > balance + vouchersMoney ) {
			tv_recharge_point.setVisibility(View.VISIBLE);
			
			//设置按钮不可点击
			btn_pay.setEnabled(false);
			btn_pay.setBackgroundResource(R.color.black_bg);
		} else {
			tv_recharge_point.setVisibility(View.GONE);
			btn_pay.setEnabled(true);
			btn_pay.setBackgroundResource(R.color.red);
		}
		
	}

	/**
	 * Uses response key 0, which httpResultOk treats as the order detail.
	 */
	private void getOrderDetail(){
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		
		params.put("id", pInfo.getGiftId());
		params.put("productId", pInfo.getCycleInfo().getProductId());
		params.put("targetId", pInfo.getCycleInfo().getTargetId());
		params.put("userId", App.app.getLoginUser().getuId());
		
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/product/newSinabuy", params, config, this);
	}
	
	/**
	 * Uses response key 1. Amounts are sent in cents and truncated by an int cast; for example,
	 * price 1000 minus a voucher of 50 gives a fee of 95000.
	 */
	private void pay(String requestNo) {
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		
		params.put("req", requestNo);				//商户测会话标识
		params.put("productId",pInfo.getCycleInfo().getProductId());
		params.put("id",pInfo.getGiftId());
		params.put("targetId",pInfo.getCycleInfo().getTargetId());
		params.put("giftCount",""+pInfo.getGiftCount());
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("address", addressInfo == null ? "" : addressInfo.getaId());

		//int 类型账户不发生小数
		params.put("fee", ""+(int)((price-vouchersMoney)*100));
		params.put("count", pInfo.getCycleInfo().getMonth());
		// Despite its key, this carries the interest amount after the voucher, clamped at 0 and in
		// cents, not a rate.
		params.put("yearRate", ((int)(((interest-vouchersInterest)<0 ?0:(interest - vouchersInterest)) * 100))+"" );
		params.put("remark", et_remark.getText().toString());	//留言
		
		// An activity takes precedence over a voucher; aid is "1" for an activity, "0" for a
		// voucher and empty for neither.
		if(!Tools.isNull(pInfo.getCycleInfo().getActivityId())) {
			params.put("itemId",pInfo.getCycleInfo().getActivityId());
			params.put("aid", "1");	//是否是活动
		} else if(!Tools.isNull(voucherId)) {
			params.put("itemId",voucherId);
			params.put("aid", "0");
		} else {
			params.put("itemId", "");
			params.put("aid", "");
		}
		
		// Carries the cycle's voucher reduction in cents under the key "interest".
		params.put("interest", ""+(int)( pInfo.getCycleInfo().getVoucherReduc() * 100 ));	//真实优惠金额
		
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/product/newSinafinish", params, config, this);
	}

	/**
	 * Dismisses the progress dialog, then parses the JSON by request key; only code "0000" is
	 * handled as success, and other codes go to HttpUtils.handleResult.
	 */
	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
			case 0:									//订单详情
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");

					if ("0000".equals(status)) {
						JSONObject obj = jsonObj.optJSONObject("data");
						// currOverage is in cents; dividing by 100 gives yuan.
						balance = obj.optDouble("currOverage", 0) / 100;
						String merchantGiftType = obj.optString("merchantGiftType");	//商品类型
						obj.optInt("maxNum", 0);									//商品可购买的最大份数
						int vouchersNum = obj.optInt("voucherCount", 0);								//可用优惠券数目
						JSONObject addressObj = obj.optJSONObject("addresses");							//地址信息
						// Both of these types mark the order as a coupon and hide the address row;
						// any other type takes its address from "addresses".
						if("0150001".equals(merchantGiftType)) {
							isCoupon = true;
							rl_address.setVisibility(View.GONE);
							tv_ship_point.setText(getString(R.string.item_order_message8));
						} else if("0150005".equals(merchantGiftType)) {
							isCoupon = true;
							rl_address.setVisibility(View.GONE);
							tv_ship_point.setText("到账时间：投资金额放款后即时到账");
						} else {
							addressInfo = AddressBean.getAddressByObj(addressObj);	//地址信息
							initAddressView();
						}
						
						// Maps the term code to a label and to qi, the number of such terms per
						// year: 3 months → 4, 6 months → 2, 12 months → 1, 7 days → 365/7 ≈ 52.14.
						// An unknown code keeps the raw code as its label and qi = 1.
						String cunQi = pInfo.getCycleInfo().getMonth();
						double qi = 1;
						if("0130002".equals(cunQi)) {
							cunQi = "3个月";
							qi = 4;
						} else if("0130003".equals(cunQi)) {
							cunQi = "6个月";
							qi = 2;
						} else if("0130004".equals(cunQi)) {
							cunQi = "12个月";
							qi = 1;
						} else if("0130005".equals(cunQi)) {	//7天
							cunQi = "7天";
							qi = 365 / 7.0;
						}
						// Worked example: deposit 1000 × count 2 − reduction 20 = 1980.
						price = pInfo.getCycleInfo().getDepositMoney() * pInfo.getGiftCount() - pInfo.getCycleInfo().getVoucherReduc() ;
						//利息 年化率 + 加息率
						interest = pInfo.getCycleInfo().getInterest() * pInfo.getGiftCount() + pInfo.getCycleInfo().getDepositMoney() * pInfo.getGiftCount() * pInfo.getCycleInfo().getAddInterest()/100/qi ;	//预期利息金额
						

						// Both rates are numeric, so they are added before "%" is appended; for
						// example 8.0 + 2.0 gives "10.0%".
						tv_rate.setText(pInfo.getCycleInfo().getYearRate() + pInfo.getCycleInfo().getAddInterest() + "%");

						ImageLoader.getInstance().displayImage(pInfo.getGiftImg(), iv_gift_img, ImageLoaderUtil.getOptions_1_1());
						tv_gift_name.setText(pInfo.getGiftName());
						tv_gift_count.setText( "x" + pInfo.getGiftCount());
						tv_gift_price.setText("市场价值 ￥ "+pInfo.getGiftPrice());
						
						tv_ben.setText(Tools.formatDouble(price));
						tv_cun.setText(cunQi);
						//赠品价值 + 利息金额
						tv_income.setText(Html.fromHtml("<font color=\"#464552\">赠品价值  </font><font color=\"#DF2053\">" + pInfo.getGiftPrice() + "  +  </font><font color=\"#464552\">利息金额</font><font color=\"#DF2053\">  "+Tools.formatDouble(interest)+"</font>"));
						
						//活动
						if (Tools.isNull(pInfo.getCycleInfo().getActivityId())) {
							if (vouchersNum > 0) {
								tv_voucher.setText(vouchersNum + "张可用");
								tv_voucher.setTextColor(getResources().getColor(R.color.white));
								tv_voucher.setBackgroundResource(R.color.red);
							} else {
								tv_voucher.setText("暂无可用优惠券");
								tv_voucher.setTextColor(getResources().getColor(R.color.white));
								tv_voucher.setBackgroundResource(R.color.gray);
							}
						} else {
							tv_voucher_title.setText("活动");
							tv_voucher.setText(pInfo.getCycleInfo().getActivityName());
							iv_voucher.setVisibility(View.INVISIBLE);
							ll_voucher.setEnabled(false);
						}
						
						// Runs last, after price, interest and balance have all been set by this
						// response.
						initBalance();
					}
					else HttpUtils.handleResult(this, status, msg);

				} catch (JSONException e) {
				}
				break;
			case 1:									//确认
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");

					if ("0000".equals(status)) {
						JSONObject obj = jsonObj.optJSONObject("data");
						// Kept so that the request-code-26 result branch can pass it to
						// PaySuccessActivity.
						orderId = obj.optString("orderId");
						String html = obj.optString("resBody");
						Intent intent = new Intent(this, SinaPayActivity.class);
						intent.putExtra("sinaPayHtml", html);
						startActivityForResult(intent, 26);
					}
					else HttpUtils.handleResult(this, status, msg);

				} catch (JSONException e) {
				}
				break;
				
			case 2:	//余额
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = jsonObj.optString("code");
					String msg = jsonObj.optString("message");

					if ("0000".equals(status)) {
						JSONObject obj = jsonObj.optJSONObject("data");

						// Both values are in cents; the cached user's balance and total are
						// replaced before the amounts are redrawn.
						double total = obj.optDouble("amount", 0) / 100 ;
						balance = obj.optDouble("depositBalance", 0) / 100;
						UserBean user = App.app.getLoginUser();
						user.setBalance(balance);
						user.setTotalPrice(total);
						App.app.setUser(user);
						initBalance();
					}
					else HttpUtils.handleResult(this, status, msg);

				} catch (JSONException e) {
				}
				break;
		}
	}

	/**
	 * Uses response key 2, which httpResultOk treats as a balance refresh.
	 */
	private void getBalance() {
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		
		params.put("userId", App.app.getLoginUser().getuId());

		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/account/bala", params, config, this);
	}

	/**
	 * Every failed request clears the progress dialog and shows one generic error toast, whatever
	 * the key.
	 */
	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}

}
