/*
 * Lists the user's vouchers in one of two modes, chosen by the vouchersIsChoose extra. In browse
 * mode a radio group switches between type "1" and type "0" lists fetched with key 0, and a code
 * field exchanges a voucher with key 2. In choose mode the list comes from the order endpoint with
 * key 1 for the given product and gift ids, and tapping a row returns that voucher to the caller.
 * The data list is shared with VouchersAdapter and refilled in place, while the adapter reports
 * taps back through mHandler. Each request is paired with the progress dialog, which both HTTP
 * callbacks dismiss.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.VouchersAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.VouchersBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_vouchers_list)
public class VouchersListActivity extends BaseActivity {
	VouchersAdapter adapter;

	@InjectView
	EditText et_code;
	@InjectView
	Button btn_ok;
	@InjectView
	ListView lv_vouchers;
	@InjectView
	RadioGroup rg_voucher;
	@InjectView
	RelativeLayout rl_insert;

	/**
	 * The adapter holds this same list instance, so responses clear and refill it rather than
	 * replacing it.
	 */
	List<VouchersBean> data = new ArrayList<VouchersBean>();
	boolean isChoose = false;
	/**
	 * Type sent with list requests: "1" for the left tab, which also shows the exchange row, and
	 * "0" for the right tab, which hides it. It starts at "1".
	 */
	private String type = "1";
	/**
	 * Kept so that a successful exchange in choose mode can reload the order voucher list with the
	 * same ids.
	 */
	private String pId;
	private String giftId;
	
	@InjectInit
	private void init() {
		isChoose = getIntent().getBooleanExtra("vouchersIsChoose", false);
		if (isChoose) {
			showTopTitle("选择优惠券");
			rg_voucher.setVisibility(View.GONE);
			pId = getIntent().getStringExtra("productId");
			giftId = getIntent().getStringExtra("giftId");
			getVouchersByOrder(pId,giftId);
		} else {
			showTopTitle("优惠抵扣");
			getAllVouchers();
		}

		// The adapter receives isChoose and mHandler, so row taps come back as messages to
		// mHandler.
		adapter = new VouchersAdapter(this, data, isChoose, mHandler);
		lv_vouchers.setAdapter(adapter);
		rg_voucher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_left:
					type = "1";
					rl_insert.setVisibility(View.VISIBLE);
					// Clearing first keeps the previous tab's vouchers from staying on screen
					// while the new list is requested.
					data.clear();
					adapter.notifyDataSetChanged();
					getAllVouchers();
					break;
				case R.id.rb_right:
					type = "0";
					rl_insert.setVisibility(View.GONE);
					data.clear();
					adapter.notifyDataSetChanged();
					getAllVouchers();
					break;
				}
			}
		});
		// Shown after the first request is posted; httpResultOk or httpResultError dismisses it.
		DialogUtils.getInstance().show(this);
	}

	public void onClick(View v) {
		String code;
		switch (v.getId()) {
		case R.id.btn_ok:
			code = et_code.getText().toString();
			insertVouchers(code);
			DialogUtils.getInstance().show(this);
			break;
		}
	}

	/**
	 * Messages with what 0 carry the tapped row index in arg1. In choose mode the VouchersBean at
	 * that position is returned as the vouchersInfo extra with RESULT_OK. Otherwise its open flag
	 * is flipped, e.g. a collapsed row expands, and the list is redrawn.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				int position = msg.arg1;
				if (isChoose) {
					Intent intent = new Intent();
					intent.putExtra("vouchersInfo", data.get(position));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					boolean isOpen = data.get(position).isOpen();
					data.get(position).setOpen(!isOpen);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void getAllVouchers() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", type);
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/voucher/my", params, config, this);
	}

	private void getVouchersByOrder(String productId,String giftId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("id", giftId);
		params.put("productId", productId);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/voucher/chose", params, config, this);
	}

	private void insertVouchers(String code) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("id", code);
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/voucher/exchange", params, config, this);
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
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					data.clear();
					// The list is parsed with the type stored in the response entry's params
					// rather than the current type field.
					data.addAll(VouchersBean.getVouchersfoByJson(jsonArray, (String) entry.getParams().get("type")));
					adapter.notifyDataSetChanged();
				} else {
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					JSONArray jsonArray = jsonObj.optJSONArray("data");
					data.clear();
					// Order-mode entries use a separate parser that takes no type.
					data.addAll(VouchersBean.getUseVouchersfoByJson(jsonArray));
					adapter.notifyDataSetChanged();
				} else {
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					// After a successful exchange the code field is cleared and the list for the
					// current mode is requested again. A fresh progress dialog is shown because
					// the one for the exchange was dismissed at the top of this method.
					et_code.setText("");
					ToastUtil.showToast("兑换成功");
					if (isChoose) {
						getVouchersByOrder(pId,giftId);
					} else {
						getAllVouchers();
					}
					DialogUtils.getInstance().show(this);
				} else {
					HttpUtils.handleResult(this, status, msg);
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
	}
}
