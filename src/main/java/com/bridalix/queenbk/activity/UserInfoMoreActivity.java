/*
 * Lets the user view and edit extra profile fields (sex, birthday, constellation, degree and
 * profession) and save them. On start it fills the text views from the UserMoreBean passed in the
 * intent and requests a dictionary that supplies the degree list and the nested profession data.
 * Each choice opens a bottom popup with a WheelView, and the picked values are written both to the
 * screen and to userMoreInfo. Profession is picked in three steps driven by type: first level,
 * then second level, then confirm. Both requests share httpResultOk, which tells them apart by the
 * config key (0 for the dictionary, 1 for save); a successful save returns the edited bean as the
 * activity result.
 */
package com.bridalix.queenbk.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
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
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.CityBean;
import com.bridalix.queenbk.bean.UserMoreBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.WheelView;
import com.bridalix.queenbk.view.WheelView.OnWheelViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is injected into the fl_contain container rather than set as the whole content view.
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_userinfo_more)
public class UserInfoMoreActivity extends BaseActivity implements
		OnClickListener {

	@InjectView
	RelativeLayout rl_page;

	/**
	 * Holds whichever popup is open at the moment; the v_bg and tv_cancel clicks dismiss it
	 * through this field.
	 */
	PopupWindow popupWindow;
	@InjectView
	TextView tv_sex;
	@InjectView
	TextView tv_birthday;
	@InjectView
	TextView tv_constellation;
	@InjectView
	TextView tv_degrees;
	@InjectView
	TextView tv_profession;
	/**
	 * Assigned only by showChooseProfessionView, so these stay null until the profession popup has
	 * been opened once.
	 */
	WheelView wl_city;
	TextView tv_first, tv_second, tv_sure;

	/**
	 * Filled from the dictionary response, so it is empty until that response arrives.
	 */
	List<CityBean> data_degrees = new ArrayList<CityBean>();
	/**
	 * selectPosition is the list index of the wheel's current item. type is the profession step: 0
	 * for first level, 1 for second level, 2 for ready to confirm.
	 */
	private int selectPosition, type;

	/**
	 * The wheel shows this many padding rows above the list, so wheel index 2 maps to list item 0.
	 */
	private static final int offset = 2;

	private String selectItem;

	/**
	 * The copy being edited; it is sent back to the caller after a successful save.
	 */
	UserMoreBean userMoreInfo;

	@InjectInit
	private void init() {
		showTopTitle("个人信息");
		userMoreInfo = (UserMoreBean) getIntent().getSerializableExtra(
				"userMoreInfo");
		tv_sex.setText(userMoreInfo.getSex());
		tv_birthday.setText(userMoreInfo.getBirthday());
		tv_constellation.setText(userMoreInfo.getConstellation());
		tv_degrees.setText(userMoreInfo.getDegreesName());
		tv_profession.setText(userMoreInfo.getSecondProfessionName());

		getAllProfession();
		// The loading dialog is dismissed by either HTTP callback.
		DialogUtils.getInstance().show(this);
	}

	DatePickerDialog.OnDateSetListener dateListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int month, int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1; month 0 and day 5 give "…-1-5", with
			// no zero padding.
			String birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
			tv_birthday.setText(birthday);
			userMoreInfo.setBirthday(birthday);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sex:
			showChooseItemView(tv_sex, Arrays.asList(Constants.Char.SEX), 0);
			break;
		case R.id.ll_birthday:
			// The dialog always opens at today's date, not at the stored birthday.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
					.show();
			break;
		case R.id.ll_constellation:
			showChooseItemView(tv_constellation,
					Arrays.asList(Constants.Char.CONSTELLATION), 1);
			break;
		case R.id.ll_degrees:
			showChooseItemView(tv_degrees, data_degrees, 2);
			break;
		case R.id.ll_profession:
			showChooseProfessionView();
			break;
		case R.id.btn_save:
			saveUserMoreInfo();
			DialogUtils.getInstance().show(this);
			break;
		case R.id.v_bg:
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		// This listener is attached to tv_sure only by the profession popup; the generic popup
		// gives its tv_sure its own listener.
		case R.id.tv_sure:
			// On a list step an empty list has nothing to confirm, so the tap is ignored and the
			// popup stays open.
			if (type < 2 && data_profession.isEmpty()) {
				break;
			}
			// The first-level index must be stored before initSecondProfessionData runs, because
			// that method reads it to find the sublevel array.
			if (type == 0) {
				type = 1;
				tv_sure.setText("选择");
				userMoreInfo.setFirstProfessionIndex(data_profession.get(
						selectPosition).getIndex());
				userMoreInfo.setFirstProfessionId(data_profession.get(
						selectPosition).getId());
				userMoreInfo.setFirstProfessionName(data_profession.get(
						selectPosition).getName());
				tv_first.setText(userMoreInfo.getFirstProfessionName());
				tv_first.setVisibility(View.VISIBLE);
				initSecondProfessionData();
				wl_city.setItems(data_profession);
				wl_city.setSeletion(0);
			} else if (type == 1) {
				type = 2;
				tv_sure.setText("完成");
				userMoreInfo.setSecondProfessionIndex(data_profession.get(
						selectPosition).getIndex());
				userMoreInfo.setSecondProfessionId(data_profession.get(
						selectPosition).getId());
				userMoreInfo.setSecondProfessionName(data_profession.get(
						selectPosition).getName());
				tv_second.setText(userMoreInfo.getSecondProfessionName());
				tv_second.setVisibility(View.VISIBLE);
				wl_city.setItems(null);
				wl_city.setSeletion(0);
			} else if (type == 2) {
				type = 0;
				tv_profession.setText(userMoreInfo.getSecondProfessionName());
				popupWindow.dismiss();
			}
		// After the type branches, control falls into default, which only breaks.
		default:
			break;
		}
	}

	/**
	 * Builds a bottom popup whose wheel lists data; scrolling updates selectPosition and
	 * selectItem, and the sure button writes the choice to tv and to the userMoreInfo field chosen
	 * by chooseType (0 sex, 1 constellation, 2 degree).
	 */
	private <T> void showChooseItemView(final TextView tv,
			List<T> data, final int chooseType) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_choose_default, null);
		View v_bg = contentView.findViewById(R.id.v_bg);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
		WheelView wl_default = (WheelView) contentView
				.findViewById(R.id.wl_default);
		wl_default.setOffset(offset);
		wl_default.setItems(data);
		wl_default.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Converts the wheel index to a list index; wheel index 3 gives list item 1.
				selectPosition = selectedIndex - offset;
				selectItem = item;
			}
		});
		// The selection is set after the listener is attached, so any callback it fires reaches
		// the listener.
		wl_default.setSeletion(0);
		v_bg.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The degree list is empty until the dictionary loads; a tap then does nothing and
				// the popup stays open.
				if (chooseType == 2 && data_degrees.isEmpty()) {
					return;
				}
				popupWindow.dismiss();
				tv.setText(selectItem);
				switch (chooseType) {
				case 0:
					userMoreInfo.setSex(selectItem);
					break;
				case 1:
					userMoreInfo.setConstellation(selectItem);
					break;
				case 2:
					// A degree stores both id and name from the list item, while sex and
					// constellation store only the displayed text.
					userMoreInfo.setDegreesId(data_degrees.get(selectPosition).getId());
					userMoreInfo.setDegreesName(data_degrees.get(selectPosition).getName());
					break;
				default:
					break;
				}
			}
		});
		// The popup is full width at the bottom of rl_page and focusable, so it takes input while
		// shown.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Occupation entries from the dictionary, each with keyId, keyValue and a sublevel array; null
	 * until loaded.
	 */
	JSONArray professionArray;

	private void showChooseProfessionView() {
		// The position and step are reset so that each opening starts at the first level.
		selectPosition = 0;
		type = 0;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_choose_city, null);
		View v_bg = contentView.findViewById(R.id.v_bg);
		wl_city = (WheelView) contentView.findViewById(R.id.wl_city);
		tv_first = (TextView) contentView.findViewById(R.id.tv_item_0);
		tv_second = (TextView) contentView.findViewById(R.id.tv_item_1);
		tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
		initFirstProfessionData();
		wl_city.setOffset(offset);
		wl_city.setItems(data_profession);
		wl_city.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex,
					String item) {
				selectPosition = selectedIndex - offset;
			}
		});
		wl_city.setSeletion(0);
		v_bg.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_first.setOnClickListener(this);
		tv_second.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A single list reused for the current profession level; it is cleared and refilled on each
	 * step, and the wheel is given this same instance.
	 */
	List<CityBean> data_profession = new ArrayList<CityBean>();

	/**
	 * 初始化一级专业数据数据
	 */
	private void initFirstProfessionData() {
		// The list is cleared even when no data has loaded, which leaves it empty so tv_sure
		// ignores taps.
		data_profession.clear();
		if (professionArray != null) {
			for (int i = 0; i < professionArray.length(); i++) {
				JSONObject obj = professionArray.optJSONObject(i);
				String professionId = obj.optString("keyId");
				String professionName = obj.optString("keyValue");
				// The index i is the entry's position in professionArray, which is stored later
				// and used to find its sublevel.
				CityBean bean = new CityBean(i, professionId, professionName);
				data_profession.add(bean);
			}
		}
	}

	/**
	 * 初始化二级专业数据数据
	 */
	private void initSecondProfessionData() {
		data_profession.clear();
		if (professionArray != null) {
			// Looks up the chosen first-level entry by its stored index.
			JSONArray sArray = professionArray.optJSONObject(
					userMoreInfo.getFirstProfessionIndex()).optJSONArray(
					"sublevel");
			for (int i = 0; i < sArray.length(); i++) {
				JSONObject obj = sArray.optJSONObject(i);
				String professionId = obj.optString("keyId");
				String professionName = obj.optString("keyValue");
				CityBean bean = new CityBean(i, professionId, professionName);
				data_profession.add(bean);
			}
		}
	}

	/**
	 * 获取全部职业、学位
	 */
	private void getAllProfession() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		// Key 0 routes the response to case 0 in httpResultOk.
		config.setKey(0);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/param/dict", params, config, this);
	}

	/**
	 * 保存用户更多信息
	 */
	private void saveUserMoreInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Birthday, constellation and sex are sent from the text views; degree and industry are
		// sent as ids from the bean.
		params.put("birthday", tv_birthday.getText().toString());
		params.put("constellation", tv_constellation.getText().toString());
		params.put("education", userMoreInfo.getDegreesId());
		params.put("primaryIndustry", userMoreInfo.getFirstProfessionId());
		params.put("subIndustry", userMoreInfo.getSecondProfessionId());
		params.put("sex", tv_sex.getText().toString());
		params.put("userId", App.app.getLoginUser().getuId());
		InternetConfig config = new InternetConfig();
		// Key 1 routes the response to case 1 in httpResultOk.
		config.setKey(1);
		HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/user/moreInfoSave", params, config, this);
	}

	@InjectHttpOk
	private void httpResultOk(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		String status;
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				// "0000" is treated as success; any other code is passed to HttpUitl.handleResult
				// along with the message.
				if ("0000".equals(status)) {
					JSONObject obj = jsonObj.optJSONObject("data");
					JSONArray degreesArray = obj.optJSONArray("education");
					// Degree items are appended to the existing list rather than replacing it.
					data_degrees.addAll(CityBean
							.getDegreesInfoByJson(degreesArray));
					professionArray = obj.optJSONArray("occupation");

				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					ToastUtil.showToast("保存成功");
					Intent intent = new Intent();
					// The updated bean goes back as the result, but the activity is not finished
					// here.
					intent.putExtra("userMoreInfo", userMoreInfo);
					setResult(RESULT_OK, intent);
				} else {
					HttpUitl.handleResult(this, status, msg);
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void httpResultError(ResponseEntity entry) {
		// Failure of either request dismisses the loading dialog and shows a generic error.
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		ToastUtil.showToast(R.string.request_err);
	}
}
