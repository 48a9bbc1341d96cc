/*
 * Shows and edits the logged-in user's profile: name (read-only), nickname, email, phone and
 * portrait. init requests the profile with key 0, and httpResultOk fills the views and builds
 * userMoreInfo from the reply. The right-hand save button posts the edited fields with key 1; on
 * success the cached user is updated and the screen closes. Portrait changes go through GetImg: a
 * popup offers camera or gallery, onActivityResult sends the picture to cropping and then loads
 * the cropped bitmap into mBitmap, which editUserInfo uploads with the next save.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.bean.UserMoreBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.GetImg;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.ImageLoaderUtil;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

//个人信息
@InjectLayer(value = R.layout.act_userinfo, parent = R.id.fl_contain)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    RelativeLayout rl_page;
    @InjectView
    ImageView iv_portrait;
    @InjectView
    EditText et_username;
    @InjectView
    EditText et_nickname;
    @InjectView
    EditText et_mail;
    @InjectView
    TextView tv_phone;

    /**
     * Recreated each time the photo chooser opens; onClick dismisses whichever popup was shown
     * last.
     */
    PopupWindow popupWindow;
    GetImg getImg;
    /**
     * Holds the cropped portrait waiting for upload; editUserInfo attaches it to the save request
     * only while it is non-null.
     */
    Bitmap mBitmap;
    /**
     * Set from the camera or gallery result and read again when cropping reports back, so it links
     * the two steps.
     */
    Uri mUri;
    /**
     * Stays null until the profile load succeeds, and opening the extra-details screen is refused
     * while it is null.
     */
    UserMoreBean userMoreInfo;

    @InjectInit
    private void init() {

        showTopTitle("个人信息");
        showRightText("保存");
        getImg = new GetImg(this);
        // The real name cannot be edited here, yet its text is still sent with each save.
        et_username.setEnabled(false);
        // 获取用户信息
        getUserInfo();
        // Dismissed by httpResultOk or httpResultError once the profile request finishes.
        DialogUtils.getInstance().show(this);

    }

    @InjectMethod(@InjectListener(ids = {R.id.tv_right_btn}, listeners = OnClick.class))
    public void rightClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_btn:
                String uName = et_username.getText().toString();
                String nickname = et_nickname.getText().toString();
                String email = et_mail.getText().toString();
                // Email is optional: an empty field is sent as it is, but a non-empty one must
                // pass Tools.validateEmail before anything is posted.
                if (!TextUtils.isEmpty(email) && !Tools.validateEmail(email)) {
                    ToastUtil.showToast("请输入正确电子邮箱");
                    return;

                }

                // Stays up until the save request reports back through one of the HTTP callbacks.
                DialogUtils.getInstance().show(this);

                // 保存用户信息
                editUserInfo(uName, nickname, email);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                startActivity(new Intent(UserInfoActivity.this, AddressListActivity.class));//地址选择
                break;
            case R.id.ll_portrait:
                showChoosePhotoView();
                break;
            case R.id.ll_more:
                if (userMoreInfo == null) {
                    ToastUtil.showToast("用户信息获取失败");
                    return;
                }
                Intent intentMore = new Intent(UserInfoActivity.this, UserInfoMoreActivity.class);
                intentMore.putExtra("userMoreInfo", userMoreInfo);
                startActivityForResult(intentMore, Constants.Code.REQUEST_EDIT_MORE_USERINFO);
                break;
            case R.id.btn_logout:
                // Logging out clears the cached user and returns RESULT_OK so the calling screen
                // can react to it.
                App.app.setUser(null);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // Cancel and a tap on the popup's backdrop both just close the chooser.
            case R.id.btn_cancel:
            case R.id.v_bg:
                popupWindow.dismiss();
                break;
            // The popup is closed before switching to the gallery or camera; the chosen image
            // comes back through onActivityResult.
            case R.id.btn_albums:
                popupWindow.dismiss();
                getImg.goToGallery();
                break;
            case R.id.btn_camera:
                popupWindow.dismiss();
                getImg.goToCamera();
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled, so a cancelled camera, crop or gallery step leaves
        // mUri and mBitmap as they were.
        if (Activity.RESULT_OK == resultCode) {
            String path;
            switch (requestCode) {
                case 1:// 拍摄照片
                    // For a camera result, the file at getImg.file_save is wrapped as mUri and
                    // sent on to cropping.
                    path = getImg.file_save.getAbsolutePath();
                    LogUtil.e("拍照数据:" + path);
                    mUri = Uri.fromFile(new File(path));
                    getImg.gotoCutImage(mUri, 1, 1, 200, 200);
                    break;
                case 2:// 裁剪完成
                    // Cropping reports back with code 2; the bitmap is reloaded from mUri, and if
                    // either one is null the preview and the pending upload stay unchanged.
                    if (mUri != null) {
                        mBitmap = getImg.getBitmapFromUri(mUri);
                        if (mBitmap != null) {
                            iv_portrait.setImageBitmap(mBitmap);
                        }
                    }
                    break;
                case 3:// 返回图库，获取图片路径
                    // A gallery result yields a path from the returned intent, and that image is
                    // cropped the same way as a camera picture.
                    path = getImg.getGalleryPath(intent);
                    LogUtil.e("相册路径:" + path);
                    mUri = Uri.fromFile(new File(path));
                    getImg.gotoCutImage(mUri, 1, 1, 200, 200);
                    break;

                case Constants.Code.REQUEST_EDIT_MORE_USERINFO://完善用户详细信息返回
                    // The edited extra details replace userMoreInfo, so the next visit to that
                    // screen starts from them.
                    userMoreInfo = (UserMoreBean) intent.getSerializableExtra("userMoreInfo");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Opens a dialog prefilled with the text of tv, with the cursor at the end. OK copies the
     * input back into tv, and Cancel leaves tv unchanged. A null inputType keeps the layout's own
     * input type.
     */
    public void showEditDialog(Context mContext, String title, final TextView tv,
                               Integer inputType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v_edittext, null);
        final EditText et_input = (EditText) view.findViewById(R.id.et_input);
        String oldString = tv.getText().toString();
        if (inputType != null) {
            et_input.setInputType(inputType);
        }
        et_input.setText(oldString);
        et_input.setSelection(oldString.length());
        new AlertDialog.Builder(mContext).setTitle(title).setView(view)
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = et_input.getText().toString();
                        tv.setText(text);
                    }

                }).setNegativeButton("取消", null).show();

    }

    private void showChoosePhotoView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_photo, null);
        Button btn_albums = (Button) contentView.findViewById(R.id.btn_albums);
        Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        View v_bg = contentView.findViewById(R.id.v_bg);
        btn_albums.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        v_bg.setOnClickListener(this);
        // The popup is full width and as tall as its content, and it is shown at the bottom of
        // rl_page.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(000000000);
        // A background drawable together with setFocusable lets the popup take touches and key
        // input while it is open.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Requests the profile of the logged-in user; key 0 routes the reply to the loading branch of
     * httpResultOk.
     */
    private void getUserInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/user/info", params, config, this);

    }

    /**
     * Posts the edited fields under key 1. image and fileType are added only when a cropped
     * portrait is waiting in mBitmap.
     */
    private void editUserInfo(String uName, String nickname, String email) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("name", uName);
        params.put("nickName", nickname);
        params.put("email", email);
        if (mBitmap != null) {
            // GetImg.getByteByBitmap turns the bitmap into a string value, because the parameter
            // map holds only strings.
            params.put("image", GetImg.getByteByBitmap(mBitmap));
            params.put("fileType", ".jpg");

        }

        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/user/save", params, config, this);
    }

/**
 * Both requests share this callback and are told apart by key. Key 0 fills the form from the data
 * object. Key 1 stores the returned portrait URL only when it is non-empty and not the literal
 * text null, which optString gives for a JSON null.
 */
@InjectHttpOk
private void httpResultOk(ResponseEntity entry) {
    DialogUtils.getInstance().dismiss();
    LogUtil.e(entry.toString());
    String jsonString=entry.getContentAsString();
            switch (entry.getKey()) {
                case 0:
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String status = jsonObj.optString("code");
                        String result = jsonObj.optString("message");
                        if ("0000".equals(status)) {

                            JSONObject obj = jsonObj.optJSONObject("data");
                            // A success reply without a data object shows the request error, and
                            // break leaves the switch with the form still empty.
                            if (obj == null) {
                                ToastUtil.showToast(R.string.request_err);
                                break;
                            }
                            String imgUrl = obj.optString("image");
                            String uName = obj.optString("name");
                            // The nickname is read from the nikeName field here, while saving
                            // sends it as nickName.
                            String nickname = obj.optString("nikeName");
                            String phone = obj.optString("phone");
                            String email = obj.optString("email");

                            String sex = obj.optString("sex");
                            String birthday = obj.optString("birthday");
                            String constellation = obj.optString("constellation");
                            String degreesId = obj.optString("education");
                            String degreesName = obj.optString("educationName");
                            String firstProfessionId = obj.optString("primaryIndustry");
                            String firstProfessionName = obj.optString("primaryIndustryName");
                            String secondProfessionId = obj.optString("subIndustry");
                            String secondProfessionName = obj.optString("subIndustryName");


                            et_username.setText(uName);
                            et_nickname.setText(nickname);
                            et_mail.setText(email);
                            tv_phone.setText(phone);

                            // The portrait is loaded only when a URL is present; otherwise the
                            // view keeps its current image.
                            if (!Tools.isNull(imgUrl)) {
                                ImageLoader.getInstance().displayImage(imgUrl, iv_portrait,
                                        ImageLoaderUtil.getOptionsByUserPhoto());
                            }
                            // Captures the extra details so the ll_more row can pass them on;
                            // until this runs, that row shows an error instead.
                            userMoreInfo = new UserMoreBean(sex, birthday, constellation,
                                    degreesId, degreesName, 0, firstProfessionId, firstProfessionName, 0,
                                    secondProfessionId, secondProfessionName);

                        } else {
                            HttpUitl.handleResult(UserInfoActivity.this, status, result);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(R.string.request_err);
                        return;
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String status = jsonObj.optString("code");
                        String result = jsonObj.optString("message");
                        if ("0000".equals(status)) {
                            String userPortrait = jsonObj.optString("data");
                            UserBean userInfo = App.app.getLoginUser();
                            if (!TextUtils.isEmpty(userPortrait) && !"null".equals(userPortrait)) {
                                userInfo.setuPortrait(userPortrait);
                            }
                            // Name and nickname come from the request's own params, because the
                            // reply's data is read only as the portrait.
                            userInfo.setuName((String) entry.getParams().get("name"));
                            userInfo.setNickName((String) entry.getParams().get("nickName"));
                            App.app.setUser(userInfo);
                            ToastUtil.showToast("用户信息保存成功");
                            finish();
                        } else {
                            HttpUitl.handleResult(UserInfoActivity.this, status, result);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast(R.string.request_err);
                        return;
                    }
                    break;
            }
}
/**
 * Any transport failure on either request hides the dialog and shows the generic request error.
 */
@InjectHttpErr
private void httpResultError(ResponseEntity entry) {

    DialogUtils.getInstance().dismiss();
    LogUtil.e(entry.toString());
    ToastUtil.showToast(R.string.request_err);
}
}
