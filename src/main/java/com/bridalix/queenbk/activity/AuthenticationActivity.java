/*
 * Shows and runs the real-name verification screen, which binds the logged-in user's legal name
 * and ID card number through a chain of HTTP calls. On start it fills the form from the cached
 * user and asks the server for current binding info. Submitting checks the fields locally,
 * confirms the holder is at least 18 using the date from a remote server, then posts the
 * verification. Every request is tagged with an integer key, and httpResultOk uses that key to
 * decide what to do next: a successful verification or an already-verified status leads to the
 * pay-password check, which either records status "3" or opens SinaPayActivity. The shared App.app
 * user object is read and rewritten along the way.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The injection framework inflates act_authentication into the base layout's fl_contain container
 * and binds the fields below to views by their names.
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_authentication)
public class AuthenticationActivity extends BaseActivity {
    @InjectView
    Button btn_auth;
    @InjectView
    EditText et_idcard;
    @InjectView
    EditText et_name;
    @InjectView
    TextView tv_state;
    @InjectView
    TextView tv_point;

    @InjectInit
    private void init() {
        showTopTitle("实名认证");
        // Status "1" leaves the form editable for input. Status "2", and any other value, shows
        // the cached name and ID card read-only and hides the submit button.
        if ("1".equals(App.app.getLoginUser().getSinaStatus())) {
            //未实名认证
            tv_state.setText(getResources().getString(R.string.act_authentication_right_hint1_1));
            tv_point.setText(getResources().getString(R.string.act_authentication_message1));
            btn_auth.setText("实名认证");
        } else if ("2".equals(App.app.getLoginUser().getSinaStatus())) {
            //已实名认证
            tv_state.setText(getResources().getString(R.string.act_authentication_right_hint1_2));
            tv_point.setText(getResources().getString(R.string.act_authentication_message2));
            et_name.setText(App.app.getLoginUser().getuName());//名字
            et_idcard.setText(App.app.getLoginUser().getIdCard());// 身份证
            et_name.setEnabled(false);
            et_idcard.setEnabled(false);
            btn_auth.setVisibility(View.GONE);
        } else {
            //已实名认证
            tv_state.setText(getResources().getString(R.string.act_authentication_right_hint1_2));
            tv_point.setText(getResources().getString(R.string.act_authentication_message2));
            et_name.setText(App.app.getLoginUser().getuName());//名字
            et_idcard.setText(App.app.getLoginUser().getIdCard());// 身份证
            et_name.setEnabled(false);
            et_idcard.setEnabled(false);
            btn_auth.setVisibility(View.GONE);
        }
        // Only afterTextChanged does work: it flags the ID field with a red border while the
        // current text fails Tools.validateIdCard and clears the border once it passes.
        et_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Tools.validateIdCard(s.toString())) {
                    et_idcard.setBackgroundResource(R.drawable.red_rectangle_bg);
                } else {
                    et_idcard.setBackgroundResource(0);
                }
            }
        });
        // The loading dialog opened here is dismissed by whichever HTTP callback answers the key-2
        // request.
        getBalanceInfoBySina();
        DialogUtils.getInstance().show(this);
    }

    /**
     * Kept from the last submit so onActivityResult can copy them into the user after the activity
     * has been left and returned to.
     */
    private String realName;
    private String idCard;

    /**
     * Only the auth button is handled. When the user is not at status "1", pressing it just closes
     * the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth:
                if ("1".equals(App.app.getLoginUser().getSinaStatus())) {
                    realName = et_name.getText().toString();
                    idCard = et_idcard.getText().toString();
                    if (TextUtils.isEmpty(realName)) {
                        ToastUtil.showToast("请输入姓名");
                        return;
                    }
                    // Passing the ID check is not enough, because the birth date embedded in the
                    // number must also be a real calendar date.
                    if (!Tools.validateIdCard(idCard)) {
                        ToastUtil.showToast("请输入正确身份证号码");
                        return;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
                    // Strict parsing rejects out-of-range values such as month 13 or day 32
                    // instead of rolling them into the next month.
                    format.setLenient(false);
                    // Characters 6 to 13 of the ID number are read as the birth date in yyyyMMdd
                    // form.
                    final String year = idCard.substring(6, 10);
                    final String month = idCard.substring(10, 12);
                    final String day = idCard.substring(12, 14);
                    String birthday = year + "-" + month + "-" + day + " 00:00:00";
                    try {
                        format.parse(birthday);
                    } catch (ParseException e) {
                        ToastUtil.showToast("请输入正确身份证号码");
                        return;
                    }
                    DialogUtils.getInstance().show(this);
                    // The age check needs network I/O, so it runs off the UI thread, and its
                    // results are posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL("http://www.baidu.com");
                                URLConnection uc = url.openConnection();//生成连接对象
                                // After 3 seconds without a connection an IOException is thrown,
                                // and the user is asked to check their network.
                                uc.setConnectTimeout(3000);
                                uc.connect(); //发出连接
                                // The server's Date header is used as the current time, so the age
                                // check does not depend on the device clock.
                                long curMillis = uc.getDate(); //取得网站日期时间
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00",Locale.CHINA);
                                // Formatting with a pattern whose time part is literal text and
                                // then parsing it back cuts the server time down to midnight of
                                // the same day in the device's time zone.
                                long curDay = sdf.parse(sdf.format(new Date(curMillis))).getTime();
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
                                // The 18th birthday at midnight is built by adding 18 to the birth
                                // year. This parser keeps the default lenient mode, so a 29
                                // February birth in a non-leap target year rolls forward to 1
                                // March.
                                long birthDay = sdf.parse((Integer.parseInt(year) + 18) + "-" + month + "-" + day + " 00:00:00").getTime();
                                // The comparison is strict, so on the 18th birthday itself the two
                                // times are equal and the user is allowed through. If the birthday
                                // falls one day after today, isUnder18 is true.
                                final boolean isUnder18 = birthDay > curDay;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isUnder18) {
                                            DialogUtils.getInstance().dismiss();
                                            ToastUtil.showToast("您未满18周岁，不可参与投资理财！");
                                        } else {
                                            // The loading dialog stays open and is dismissed by
                                            // the key-1 response.
                                            userAuthForSina(idCard, realName);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.getInstance().dismiss();
                                        ToastUtil.showToast("请确保网络通畅");
                                    }
                                });
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 with RESULT_OK marks the user verified using the name and ID saved in
        // onClick, stores the user back into App.app and closes the screen.
        if (resultCode == RESULT_OK && requestCode == 15) {
            ToastUtil.showToast("实名认证成功");
            UserBean user = App.app.getLoginUser();
            user.setAuth(true);
            user.setuName(realName);
            user.setIdCard(idCard);
            App.app.setUser(user);
            finish();
        }
    }

    /**
     * 新浪网站-用户绑定
     */
    private void userAuthForSina(String certID, String certName) {
        LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
        map.put("userId", App.app.getLoginUser().getuId());
        map.put("id", certID);
        map.put("name", certName);
        InternetConfig config = new InternetConfig();
        // Key 1 sends the response to the verification branch of httpResultOk.
        config.setKey(1);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/vertify", map, config, this);
    }

    /**
     * 新浪网站-查询绑定信息
     */
    private void getBalanceInfoBySina() {
        LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
        map.put("phone", App.app.getLoginUser().getuPhone());
        map.put("token", App.app.getLoginUser().getToken());
        InternetConfig config = new InternetConfig();
        // Key 2 sends the response to the branch that replaces the cached user with the server's
        // copy.
        config.setKey(2);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/sinaget", map, config, this);
    }

    /**
     * 用户绑定成功后调用该接口设置密码
     */
    private void userSetPwdForSina() {
        LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
        map.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        // Key 3 sends the response to the branch that checks whether a pay password is already
        // set.
        config.setKey(3);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/setPayPassword", map, config, this);
    }

    /**
     * This runs for every successful HTTP response. It dismisses the dialog first, and each branch
     * that chains a new request shows the dialog again.
     */
    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        final String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = jsonObj.optString("code");
                    String msg = jsonObj.optString("message");
                    // "0000" is the only code treated as success. Any other code and its message
                    // are passed to HttpUtils.handleResult.
                    if ("0000".equals(status)) {
                        ToastUtil.showToast("实名认证成功");
                        UserBean user = App.app.getLoginUser();
                        user.setAuth(true);
                        // The cached status moves from "1" to "2" right away, so the next step and
                        // any later screen see the user as verified.
                        user.setSinaStatus("2");
                        App.app.setUser(user);
                        userSetPwdForSina();
                        DialogUtils.getInstance().show(this);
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
                    if ("0000".equals(status)) {//此状态码可以获取data
                        JSONObject obj = jsonObj.optJSONObject("data");
                        // The whole cached user is replaced by the one built from data, so the
                        // status tested next is the server's value and not the local one.
                        App.app.setUser(UserBean.getUserInfoByJson(obj));
                        String st = App.app.getLoginUser().getSinaStatus();
                        if ("1".equals(st)) {
                        } else if ("2".equals(st)) {
                            // Status "2" means the user is verified but has no pay password yet,
                            // so it chains into the key-3 check. Status "1" needs no follow-up
                            // because the form is already waiting for input.
                            userSetPwdForSina();
                            DialogUtils.getInstance().show(this);
                        }
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            case 3:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = jsonObj.optString("code");
                    String msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {//此状态码可以获取data
                        JSONObject obj = jsonObj.optJSONObject("data");
                        String stu = obj.optString("setPayPassword");
                        String url = obj.optString("url");
                        // "Y" means a pay password exists, and the status is raised to "3". Any
                        // other value opens SinaPayActivity at the returned url to set one, then
                        // closes this screen.
                        if ("Y".equals(stu)) {
                            UserBean user = App.app.getLoginUser();
                            user.setSinaStatus("3");// 实名+密码
                            App.app.setUser(user);
                        } else {
                            Intent intent = new Intent(AuthenticationActivity.this, SinaPayActivity.class);
                            intent.putExtra("payUrl", url);
                            intent.putExtra("isSetPwd", true);
                            startActivity(intent);
                            ToastUtil.showToast("已实名,请绑定交易密码");
                            finish();
                        }
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * For any failed request the loading dialog is closed and a generic error toast is shown,
     * whatever the key.
     */
    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
    }
}
