/*
 * Lets the user withdraw part of the cached balance to the bank card shown on screen. As the
 * amount is typed, tv_real shows what will arrive after the fixed fee FEE. The withdraw button
 * checks the amount against the balance and the fee, then posts the amount minus the fee with key
 * 0. A success response carries HTML that is opened in the payment activity under request code 25.
 * onActivityResult then deducts the entered amount from the stored user and closes the screen.
 */
package com.bridalix.queenbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_withdrawals)
public class WithdrawalsActivity extends BaseActivity {
	/**
	 * Flat fee in whole yuan, subtracted from each withdrawal; the entered amount must exceed it.
	 */
	private static final int FEE = 2;
	@InjectView
	TextView tv_balance;
	@InjectView
	TextView tv_bank_point;
	@InjectView
	TextView tv_bank_name;
	@InjectView
	TextView tv_bank_card;
	@InjectView
	ImageView iv_bank_logo;
	@InjectView
	EditText et_money;
	@InjectView
	TextView tv_real;
	/**
	 * Amount as typed, saved at submit time so onActivityResult can deduct it after the payment
	 * screen returns.
	 */
	String money;
	
	String time;
	Dialog dialog;
	
	@InjectInit
	private void init() {
		showTopTitle("余额提现");
		tv_balance.setText(Constants.decimalFormat.format(App.app.getLoginUser().getBalance()));
		tv_bank_name.setText(App.app.getLoginUser().getBankName());
		tv_bank_card.setText(App.app.getLoginUser().getBankCardNo());
		tv_bank_point.setText(Tools.isNull(App.app.getLoginUser().getLimiTation()) ? "" : App.app.getLoginUser().getLimiTation());
		ImageLoader.getInstance().displayImage(App.app.getLoginUser().getBankLogo(), iv_bank_logo);
		et_money.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Empty input shows zero. Otherwise the fee is taken off and negative results
				// clamp to zero, e.g. 5 shows 3 and 1 shows 0.
				if (Tools.isNull(s.toString())) {
					tv_real.setText("0.00");
				} else {
					int real = Integer.parseInt(s.toString()) - FEE; 
					tv_real.setText(Constants.decimalFormat.format(real > 0 ? real : 0));
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			// Fills in the balance truncated to whole units, e.g. 123.75 becomes 123, since the
			// amount is parsed as an integer.
			et_money.setText(""+(int)App.app.getLoginUser().getBalance());
			break;
		case R.id.btn_withdraw:
			money = et_money.getText().toString();
			// Checks run in order: empty, above balance, then not above the fee. With a balance of
			// 50, an entry of 60 is rejected, 2 is rejected, and 10 passes and sends 8.
			if(TextUtils.isEmpty(money)){
				ToastUtil.showToast("请输入提现金额");
				return;
			}
			if(App.app.getLoginUser().getBalance()<Integer.parseInt(money)){
				ToastUtil.showToast("提现金额不能超过当前余额");
				return;
			}
			if(Integer.parseInt(money)<=FEE){
				ToastUtil.showToast("提现金额不能小于或等于手续费"+FEE+"元");
				return;
			}
			insertWithdrawalsInfo((Integer.parseInt(money)-FEE)+"");
			DialogUtils.getInstance().show(this);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 25) {
			ToastUtil.showToast("提现成功");
			UserBean user = App.app.getLoginUser();
			double oldBalance = user.getBalance();
			// The full entered amount, fee included, is deducted: entering 100 sends 98 but lowers
			// the balance by 100.
			user.setBalance(oldBalance - Double.parseDouble(money));
			App.app.setUser(user);
			finish();
		}
	}
	
	private void insertWithdrawalsInfo(String money) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		// The fee parameter carries the net amount after the fee has been taken off.
		params.put("fee", money);
		params.put("type", "ANDROID");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/account/withdraw", params, config, this);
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
					// On this endpoint data is the HTML string itself, not an object.
					String html = jsonObj.optString("data");
					Intent withdrawIntent = new Intent(this, SinaPayActivity.class);
					withdrawIntent.putExtra("sinaPayHtml", html);
					startActivityForResult(withdrawIntent, 25);
				} else {
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				// Unparseable JSON shows the generic request error toast.
				ToastUtil.showToast(R.string.request_err);
			}
			break;
		}
	}

	/**
	 * Failures dismiss the progress dialog shown when the withdrawal was submitted.
	 */
	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
}
