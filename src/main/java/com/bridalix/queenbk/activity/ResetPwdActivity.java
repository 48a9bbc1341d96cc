/*
 * Resets a forgotten password in two server steps. A matching image code unlocks the SMS code
 * request, and then the phone, SMS code and new password are posted together. Both requests go
 * through HttpUtils with key 0 or 1 on their InternetConfig, and the injected handlers switch on
 * that key. A successful SMS request starts a 60-second countdown on the resend control. mCode
 * holds the current image code and is replaced after each failed request.
 */
package com.bridalix.queenbk.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.SecurityCodeUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_reset_pwd)
public class ResetPwdActivity extends BaseActivity {

	@InjectView
	EditText et_phone, et_pwd, et_pwd_again, et_invite_code, et_img_code, et_sms_code;

	@InjectView
	TextView tv_sms_code;

	@InjectView
	ImageView iv_img_code;

	/**
	 * Image-code pixel sizes, read once in init and reused by every resetCode call.
	 */
	private int width, height, size;
	private String mCode;
	private TimeCount timer;

	@InjectInit
	private void init() {
		width = (int) getResources().getDimension(R.dimen.code_width);
		height = (int) getResources().getDimension(R.dimen.code_height);
		size = (int) getResources().getDimension(R.dimen.code_size);
		resetCode();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_img_code:
			resetCode();
			break;

		case R.id.tv_sms_code:
			String phone = et_phone.getText().toString();
			String code = et_img_code.getText().toString();
			if (!Tools.validatePhone(phone)) {
				ToastUtil.showToast("请输入正确手机号");
				resetCode();
				break;
			}
			// Empty input never matches; otherwise the typed text must equal mCode ignoring case.
			if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(mCode)) {
				getVerifyCode(phone);
				DialogUtils.getInstance().show(this, "短信发送中...");

			} else {
				ToastUtil.showToast("请输入正确图形验证码");
				resetCode();
			}
			break;

		case R.id.btn_reset_pwd:
			String ph = et_phone.getText().toString();
			String cd = et_sms_code.getText().toString();
			String pwd = et_pwd.getText().toString();
			String pwd_again = et_pwd_again.getText().toString();
			// Checks stop at the first failure; only an invalid phone number also replaces the
			// image code.
			if (!Tools.validatePhone(ph)) {
				ToastUtil.showToast("请输入正确手机号");
				resetCode();
				break;
			}
			if (Tools.isNull(cd)) {
				ToastUtil.showToast("请输入短信验证码");
				break;
			}
			if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtil.showToast("请输入6~16位字母和数字密码");
				break;
			}
			if (!pwd.equals(pwd_again)) {
				ToastUtil.showToast("两次输入密码不一致");
				break;
			}

			// Every tap that passes the checks posts a new request and shows the progress dialog.
			resetPwd(ph, cd, pwd);
			DialogUtils.getInstance().show(this);
			break;
		}
	}

	private void resetCode() {
		mCode = SecurityCodeUtil.getInstance().createCode(width, height, size);
		Bitmap bitmap = SecurityCodeUtil.getInstance().createCodeBitmap(mCode);
		iv_img_code.setImageBitmap(bitmap);
	}

	private void getVerifyCode(String phone) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("phone", phone);
		// "1" here, against "0" on the register screen; key 0 routes the reply to the SMS branch
		// of httpResultOk.
		params.put("valid", "1");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/captcha/get", params, config, this);
	}

	private void resetPwd(String phone, String code, String pwd) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("phone", phone);
		params.put("captcha", code);
		params.put("password", pwd);

		InternetConfig config = new InternetConfig();
		config.setKey(1);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/setPassword", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj = null;
		String status = null;
		String msg = null;
		// Key 0 is the SMS-code reply and key 1 the password reply, as set in getVerifyCode and
		// resetPwd.
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				msg = jsonObj.optString("message");
				// "0000" means success; other codes replace the image code and pass code and
				// message to HttpUtils.handleResult, and unparseable JSON shows the generic
				// request error.
				if ("0000".equals(status)) {
					// 60000 ms in 1000 ms steps gives one tick per second for one minute.
					timer = new TimeCount(60000, 1000);
					timer.start();
					break;
				} else {
					resetCode();
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
				resetCode();
			}
			break;

		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				msg = jsonObj.optString("message");
				// Success closes the screen without setting a result.
				if ("0000".equals(status)) {
					ToastUtil.showToast("密码修改成功");
					finish();
				} else {
					resetCode();
					HttpUtils.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(R.string.request_err);
				resetCode();
			}
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Any transport failure, for either key, shows the same message and draws a new image
		// code.
		ToastUtil.showToast(R.string.request_err);
		resetCode();

	}

	/**
	 * Drives the resend control during the one-minute wait after a successful SMS request.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_sms_code.setText("重新获取");
			tv_sms_code.setClickable(true);
			tv_sms_code.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_sms_code.setClickable(false);
			// Remaining time is shown in whole seconds rounded down, e.g. 30500 ms shows 30.
			tv_sms_code.setText(millisUntilFinished / 1000 + "秒");
			tv_sms_code.setTextColor(0xffdbd7d7);
		}

	}
}
