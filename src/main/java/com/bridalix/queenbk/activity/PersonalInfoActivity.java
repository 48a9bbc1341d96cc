/*
 * Shows and edits the logged-in user's profile: nickname, email, birthday with derived star sign,
 * and portrait. init loads the current values with the key-1 request, and httpResultOk fills the
 * fields from that response. Saving validates the email and posts the key-0 request, adding image
 * bytes only once a cropped portrait exists. The portrait flow runs popup, then camera or gallery,
 * then crop. In onActivityResult, mUri carries the picked file from the first result to the crop
 * result, and that crop result sets mBitmap.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.GetImg;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_personal_info)
public class PersonalInfoActivity extends BaseActivity implements OnClickListener {
	@InjectView
	LinearLayout act_personal_info_address,act_personal_info_select_birthday;
	@InjectView
	TextView act_personal_info_star, act_personal_info_birthday,tv_nickname;
	@InjectView
	EditText et_email,et_nickname;
	@InjectView
	ImageView iv_portrait;
	@InjectView
	RelativeLayout rl_page;
	
	/**
	 * Shared by the photo-choice buttons, which dismiss it through onClick.
	 */
	PopupWindow popupWindow;// 选择拍照或相册弹窗
	GetImg getImg;// 获取照片
	/**
	 * Source image of the pending crop, set by the camera or gallery result and read when the crop
	 * result arrives.
	 */
	Uri mUri;
	/**
	 * Non-null only after a crop result loaded successfully; saveUserInfo uploads it only in that
	 * case.
	 */
	Bitmap mBitmap;
	int oldYear = 1990, oldMonth = 5, oldDay = 1;// 默认时间

	@InjectInit
	private void init() {
		showTopTitle(R.string.act_personal_info_title);
		getImg = new GetImg(this);
		act_personal_info_select_birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Month handling matches the other profile screen: the dialog's month is
				// zero-based, so one is added for the label and for getAstro, and the picked date
				// is kept for the next opening.
				DatePickerDialog dialog = new DatePickerDialog(
						PersonalInfoActivity.this,
						new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int year,
									int month, int day) {
								act_personal_info_birthday.setText(year + "-"
										+ (month+1) + "-" + day);
								act_personal_info_star.setText(getAstro(
										month + 1, day));
								oldYear = year;
								oldMonth = month;
								oldDay = day;
							}
						}, oldYear, oldMonth, oldDay);
				dialog.show();
			}
		});
		act_personal_info_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonalInfoActivity.this,AddressListActivity.class));
			}
		});
		// Mirrors every edit of the nickname field into tv_nickname.
		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				tv_nickname.setText(s.toString());
			}
		});
		getUserInfo();
		DialogUtils.getInstance().show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty email passes; a non-empty one must pass Tools.validateEmail, or the save is
		// abandoned with a toast.
		case  R.id.btn_save://保存
			String email = et_email.getText().toString();
			if (!TextUtils.isEmpty(email)) {//如果有邮箱则验证邮箱
				boolean flag = Tools.validateEmail(email);
				if (!flag) {//格式不对
					ToastUtil.showToast("请输入正确电子邮箱");
					break;
				}
			}
			//保存用户信息
			saveUserInfo(email);
			break;
		case R.id.iv_portrait:
			showChoosePhotoView();
			break;
			
		case R.id.btn_cancel:
		case R.id.v_bg:
			popupWindow.dismiss();
			break;
			
		// The popup is dismissed before GetImg launches the picker.
		case R.id.btn_albums://相册
			popupWindow.dismiss();
			getImg.goToGallery();
			break;
			
		case R.id.btn_camera://拍照
			popupWindow.dismiss();
			getImg.goToCamera();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (Activity.RESULT_OK == resultCode) {
			String path;
			switch (requestCode) {
			case 1:// 拍照
				path = getImg.file_save.getAbsolutePath();// 获取当前刚保存的图片路径 名字
				LogUtil.e("拍照数据:" + path);
				mUri = Uri.fromFile(new File(path));
				// 裁剪
				getImg.gotoCutImage(mUri, 1, 1, 200, 200);
				break;

			// Relies on mUri from an earlier camera or gallery result; without it nothing is
			// shown.
			case 2://裁剪后照片显示
				if (mUri != null) {
					mBitmap = getImg.getBitmapFromUri(mUri);
					if (mBitmap != null) {
						iv_portrait.setImageBitmap(mBitmap);// 放上显示
					}
				}
				break;

			case 3:// 相册照片
				path = getImg.getGalleryPath(intent);// 获取所选相册图片的路径
				LogUtil.e("相册路径:" + path);
				mUri = Uri.fromFile(new File(path));
				// 裁剪
				getImg.gotoCutImage(mUri, 1, 1, 200, 200);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/** 显示选择图片界面 */
	private void showChoosePhotoView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_choose_photo, null);
		Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
		Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		View v_bg = contentView.findViewById(R.id.v_bg);
		btn_albums.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		v_bg.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Same table and rule as the other profile screen. Example: month 6, day 10 is before split
	 * DayArr[6] = 22, so index 5 is returned; month 12, day 30 gives index 12, which wraps to 0.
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
	
	/**
	 * 保存用户信息
	 * @param email 邮箱
	 */
	private void saveUserInfo(String email){
		// Key 0 tags this as the save request; the image and fileType entries are added only after
		// a successful crop.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("birthday", act_personal_info_birthday.getText().toString());// 生日
		params.put("constellation", act_personal_info_star.getText().toString());// 星座
		params.put("userId", App.app.getLoginUser().getuId());// 用户id
		params.put("email", email);// 邮箱
		params.put("nickName", et_nickname.getText().toString());// 昵称
		if (mBitmap!=null) {//存在图片
			params.put("image", GetImg.getByteByBitmap(mBitmap));// 图片，
			params.put("fileType", ".jpg");// 类型
		}
		InternetConfig config = new InternetConfig();
		config.setKey(0);// key用于区分是哪个请求的返回值
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/saveInfo", params, config, this);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		// Key 1 tags the profile fetch so httpResultOk fills the form from its response.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());// 用户id
		InternetConfig config = new InternetConfig();
		config.setKey(1);// key用于区分是哪个请求的返回值
		HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/sinfo", params, config, this);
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
					String nickname = (String)entry.getParams().get("nickName");
					String userPortrait = jsonObj.optString("data");
					UserBean userInfo = App.app.getLoginUser();
				 	userInfo.setuPortrait(userPortrait);// 用户头像
				 	userInfo.setNickName(nickname);
					App.app.setUser(userInfo);
					ToastUtil.showToast("用户信息保存成功");
					finish();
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
					JSONObject obj = jsonObj.optJSONObject("data");
					// Each optString defaults to an empty string, so missing fields clear the
					// matching view.
					String birthday = obj.optString("birthday","");//生日
					String constellation = obj.optString("constellation","");//星座
					String email = obj.optString("email","");//邮箱
					String nickName = obj.optString("nickName","");//昵称
					String image = obj.optString("image","");// 头像uri
					// 填充数据
					et_nickname.setText(nickName);
					tv_nickname.setText(nickName);
					et_email.setText(email);
					act_personal_info_birthday.setText(birthday);
					act_personal_info_star.setText(constellation);
					ImageLoader.getInstance().displayImage(image,iv_portrait, ImageLoaderUtil.getOptionsByUserPhoto());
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
