/*
 * Collects a newly registered user's nickname, email, sex and birthday, derives a star-sign label
 * from the birthday, and posts them to the server. Clicks on the sex field open a bottom popup
 * holding a wheel list, and clicks on the birthday field open a date dialog. Both write their
 * result into text views, which saveUserInfo later reads back as request parameters. The loading
 * dialog shown after posting is closed by whichever HTTP callback fires. The popupWindow field
 * always holds the most recently shown popup, which the cancel and background clicks dismiss.
 */
package com.bridalix.queenbk.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.bridalix.queenbk.view.WheelView;
import com.bridalix.queenbk.view.WheelView.OnWheelViewListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.act_perfect_user_info)
public class PerfectUserInfoActivity extends BaseActivity implements OnClickListener {
	@InjectView
	EditText et_nickname, et_mail;
	@InjectView
	TextView tv_birthday, tv_constellation,tv_sex;
	@InjectView
	LinearLayout ll_page;
	/**
	 * Start values for the date dialog, with the month zero-based as DatePickerDialog takes it;
	 * each confirmed pick overwrites them, so the dialog reopens on the last chosen date.
	 */
	int oldYear = 1990, oldMonth = 5, oldDay = 1;// 默认时间
	PopupWindow popupWindow;// 弹窗
	/**
	 * Padding count given to the wheel, and also subtracted from the index the wheel reports.
	 */
	private static final int offset = 2;

	private int selectPosition;// 用来保存滚轮选择的位置
	private String selectItem;// 用来保存滚轮选择的值

	@InjectInit
	private void init() {
	}

	/**
	 * Uses DayArr[month % 12] as the split day for a one-based month: a day before it steps back
	 * one sign, and index % 12 wraps to the start. Example: month 3, day 25 gives split 21, index
	 * 3, entry 3. Month 1, day 10 gives split 20, index 0, entry 0. Month 12, day 25 gives split
	 * 22 from DayArr[0], index 12, and 12 % 12 = 0.
	 */
	private static String getAstro(int month, int day) {
		String[] starArr = { "魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
				"天蝎座", "射手座" };
		int[] DayArr = { 22, 20, 19, 21, 20, 21, 22, 23, 23, 23, 23, 22 };// 两个星座分割日
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day < DayArr[month % 12]) {
			index = index - 1;
		}
		// 返回索引指向的星座string，12月分割日之后回到魔羯座
		return starArr[index % starArr.length];
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sex://选择性别
			showChooseItemView(tv_sex, Arrays.asList(Constants.Char.SEX), 0);
			break;
		case R.id.tv_birthday://选择生日
			DatePickerDialog dialog = new DatePickerDialog(this,new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					// The listener's month is zero-based, so one is added for display, and the
					// same one-based month goes to getAstro.
					tv_birthday.setText(year + "-" + (month+1) + "-" + day);
					tv_constellation.setText(getAstro(month + 1, day));
					oldYear = year;
					oldMonth = month;
					oldDay = day;
				}
			}, oldYear, oldMonth, oldDay);
			dialog.show();
			break;
		// Email is optional; only a non-empty value is validated, and an invalid one breaks out
		// before any request is sent.
		case  R.id.btn_in://完成
			String email = et_mail.getText().toString();
			if (!TextUtils.isEmpty(email)) {//如果有邮箱则验证邮箱
				boolean flag = Tools.validateEmail(email);
				if (!flag) {//格式不对
					ToastUtil.showToast("请输入正确电子邮箱");
					break;
				}
			}
			//保存用户信息
			saveUserInfo(email);
			// Dismissed again in httpResultOk or httpResultError.
			DialogUtils.getInstance().show(this);
			break;
		// These ids belong to the popup's views, which showChooseItemView wires to this activity.
		case R.id.tv_cancel:
		case R.id.v_bg:
			popupWindow.dismiss();
			break;
		}
	}
	
	/** 显示选择界面 */
	private <T> void showChooseItemView(final TextView tv,List<T> data,int chooseType){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_default, null);
		View v_bg = contentView.findViewById(R.id.v_bg);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
		WheelView wl_default = (WheelView)contentView.findViewById(R.id.wl_default);
		wl_default.setOffset(offset);
		wl_default.setItems(data);
		// Stores the wheel index minus offset (index 2 becomes position 0) and the item text; the
		// sure button later copies selectItem into the target view.
		wl_default.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectPosition = selectedIndex-offset;
				selectItem = item;
			}
		});
		wl_default.setSeletion(0);
		v_bg.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				tv.setText(selectItem);
			}
		});
		// Full-width popup anchored at the bottom of ll_page with a transparent background; it is
		// rebuilt on every call, replacing the field.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(ll_page, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 保存用户信息
	 * @param email 邮箱
	 */
	private void saveUserInfo(String email){
		// LinkedHashMap keeps the parameters in insertion order; key 0 below tags this request so
		// httpResultOk can route its response.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("birthday", tv_birthday.getText().toString());// 生日
		params.put("constellation", tv_constellation.getText().toString());// 星座
		params.put("sex", tv_sex.getText().toString());// 性别
		params.put("userId", App.app.getLoginUser().getuId());// 用户id
		params.put("email", email);// 邮箱
		params.put("nickName", et_nickname.getText().toString());// 昵称
		InternetConfig config = new InternetConfig();
		config.setKey(0);// key用于区分是哪个请求的返回值
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/saveInfo", params, config, this);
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
					UserBean userInfo = App.app.getLoginUser();
				 	userInfo.setNickName((String)entry.getParams().get("nickName"));
					App.app.setUser(userInfo);
					finish();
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
