/*
 * Collects a phone number and password, checks them locally, and posts them to a login endpoint.
 * On success the JSON reply becomes a user stored on App.app, and the screen returns RESULT_OK and
 * closes. Registration is started for a result, so a successful sign-up also closes this screen.
 * The progress dialog shown before the request is dismissed by whichever HTTP callback fires.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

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

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
@InjectLayer(R.layout.act_login)
public class LoginActivity extends BaseActivity {

	@InjectView
	EditText et_phone, et_pwd;
	
	@InjectInit
	private void init() {

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_register:
			startActivityForResult(new Intent(this, RegisterActivity.class), Constants.Code.REQUEST_CODE_REGISTER);
			break;
		case R.id.btn_login:
			String ph = et_phone.getText().toString();
			String pwd = et_pwd.getText().toString();
			// Phone format is left to Tools.validatePhone. The password only has its length
			// checked here, 6 to 16 characters inclusive, so a 5- or 17-character password is
			// rejected before any request is sent.
			if (!Tools.validatePhone(ph)) {
				ToastUtil.showToast("请输入正确手机号");
			} else if (pwd.length() < 6 || pwd.length() > 16) {
				ToastUtil.showToast("请输入6~16位字母和数字密码");
			} else {
				login(ph, pwd);
				DialogUtils.getInstance().show(this);
			}
			break;
		case R.id.tv_find_pwd:
			startActivity(new Intent(this, ResetPwdActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.Code.REQUEST_CODE_REGISTER:
			if(resultCode == RESULT_OK){				
				finish();
			}
			break;
		}
	}

	/**
	 * The map keeps insertion order. Besides the credentials, it carries the device model and a
	 * fixed osType of "2". Key 0 tags this request so that httpResultOk can recognise its reply
	 * through entry.getKey().
	 */
	private void login(String phone, String pwd) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("phoneType", Build.MODEL);
		params.put("osType", "2");
		
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/slogin",
				params, config, this);
	}
	
	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry){
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Status 0 means a response came back at all. The server's own verdict is the "code"
		// field: "0000" is success, and any other code goes to HttpUtils.handleResult together
		// with the server message.
		if (entry.getStatus() == 0) {
			String jsonString = entry.getContentAsString();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					switch (entry.getKey()) {
					case 0:
						JSONObject obj = jsonObj.optJSONObject("data");
						// Only the key-0 reply stores the user. RESULT_OK tells the starting
						// activity that login succeeded before this screen closes.
						App.app.setUser(UserBean.getUserInfoByJson(obj));
						setResult(RESULT_OK);
						finish();
						break;
					default:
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
	
	@InjectHttpErr
	private void httpResultError(ResponseEntity entry){
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
	
}
