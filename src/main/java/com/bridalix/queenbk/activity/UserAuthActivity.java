/*
 * Collects a real name and ID card number, checks them on the device, then checks the user's age
 * against a remote server's clock before submitting registration. init attaches a watcher that
 * marks the ID field red while its text fails Tools.validateIdCard. onClick validates the inputs
 * and the birth date inside the ID, then fetches the current date on a worker thread and posts the
 * outcome back to the UI thread; adults go on to insertYibaoRegisterInfo, whose reply arrives in
 * httpResultOk under key 0. A success code opens YiBaoPayActivity with request code 15, and
 * onActivityResult marks the logged-in user as authenticated only when that activity returns
 * RESULT_OK.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUitl;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.PayUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//实名认证
@InjectLayer(value = R.layout.act_user_auth, parent = R.id.fl_contain)
public class UserAuthActivity extends BaseActivity implements View.OnClickListener {
    @InjectView
    Button btn_auth;
    @InjectView
    EditText et_username;
    @InjectView
    EditText et_idcard;

    /**
     * Both are set in onClick and read again in onActivityResult after the external page returns,
     * so they hold the values that were actually submitted.
     */
    private String realName;
    private String idCard;

    @InjectInit
    private void init() {
        showTopTitle("实名认证");
        et_idcard.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 身份证号不合法时标红
                if (Tools.validateIdCard(s.toString())) {
                    // Resource 0 removes the background, which clears the red marking once the
                    // number passes validation.
                    et_idcard.setBackgroundResource(0);
                } else {
                    et_idcard.setBackgroundResource(R.drawable.red_rectangle_bg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15 matches the request code used in httpResultOk; any other outcome, such as a cancelled
        // page, leaves the user unchanged and this screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == 15) {
            ToastUtil.showToast("实名认证成功");
            // The cached login user is changed in place and then handed back to App.app.setUser
            // with the authenticated flag, name and ID filled in.
            UserBean user = App.app.getLoginUser();
            user.setAuth(true);
            user.setuName(realName);
            user.setIdCard(idCard);
            App.app.setUser(user);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth:
                // The fields are stored before validation so that a later success callback uses
                // exactly these values.
                realName = et_username.getText().toString();
                idCard = et_idcard.getText().toString();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtil.showToast("请输入姓名");
                    return;
                }
                if (!Tools.validateIdCard(idCard)) {
                    ToastUtil.showToast("请输入正确身份证号码");
                    return;
                }
                // 是否合法的日期
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // Non-lenient parsing rejects impossible dates such as month 13 or day 32 instead
                // of rolling them over, so an ID whose birth digits encode no real date is
                // refused.
                sdf.setLenient(false);

                // Characters 6 to 13 of the ID are split into yyyy, MM and dd, the birth-date
                // block of an 18-character ID number, and rejoined as yyyy-MM-dd at midnight for
                // the parse check.
                final String year = idCard.substring(6, 10);
                final String month = idCard.substring(10, 12);
                final String day = idCard.substring(12, 14);
                String birthday = year + "-" + month + "-" + day + " 00:00:00";
                try {
                    sdf.parse(birthday);
                } catch (ParseException e) {
                    ToastUtil.showToast("请输入正确身份证号码");
                    return;
                }

                // The dialog is dismissed later by the under-18 branch, the network-failure branch
                // or one of the HTTP callbacks.
                DialogUtils.getInstance().show(this);
                // 以网络时间判断是否已满18周岁
                new Thread(new Runnable() { // 创建新线程来做耗时操作

                    @Override
                    public void run() {
                        URL url;
                        try {
                            // The Date header of a remote web server supplies the current time, so
                            // the age check does not depend on the device clock.
                            url = new URL("http://www.baidu.com");
                            URLConnection uc = url.openConnection();
                            // A 3-second connect timeout bounds the wait, and a failure there
                            // surfaces as the IOException handled below.
                            uc.setConnectTimeout(3000);
                            uc.connect();

                            long curMillis = uc.getDate();//当前时间日期


                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.CHINA);

                            // Formatting with literal zeros and parsing the result back truncates
                            // the server time to local midnight of the current day.
                            long curDay = sdf.parse(sdf.format(new Date(curMillis))).getTime();

                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            // Integer addition runs before string concatenation, so the birth year
                            // plus 18 is computed first, which gives the eighteenth birthday at
                            // midnight.
                            long birthDay = sf.parse(Integer.parseInt(year) + 18 + "-" + month + "-" + day + " 00:00:00").getTime();
                            // Equal values count as under 18, so on the eighteenth birthday itself
                            // the user is still refused; from the next day on, the birthday is
                            // earlier than curDay and registration goes ahead.
                            final boolean isUnder18 = birthDay >= curDay;


                            // Toasts, dialog changes and the follow-up request run back on the UI
                            // thread, because this code runs on a worker thread.
                            UserAuthActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isUnder18) {
                                        DialogUtils.getInstance().dismiss();
                                        ToastUtil.showToast("您未满18周岁，不可参与投资理财！");
                                    } else {
                                        // getRegisterParams builds the fields, and PayUtil.getReq
                                        // turns them into the req string that is posted now and
                                        // later handed to the payment page.
                                        String reqData = PayUtil.getReq(getRegisterParams(realName, idCard));
                                        insertYibaoRegisterInfo(reqData);
                                    }
                                }
                            });

                        } catch (IOException e) {
                            UserAuthActivity.this.runOnUiThread(new Runnable() {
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
                break;
        }

    }

    /**
     * Builds the registration fields from the logged-in user and the entered name and ID; a fresh
     * random UUID gives each attempt its own request number.
     */
    public HashMap<String, String> getRegisterParams(String realName, String idCard) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platformUserNo", App.app.getLoginUser().getuId());//用户id
        params.put("requestNo", UUID.randomUUID().toString());//商户请求号
        params.put("realName", realName);//真实姓名
        params.put("idCardType", "G2_IDCARD");//证件类型
        params.put("idCardNo", idCard);//身份证号
        params.put("mobile", App.app.getLoginUser().getuPhone());//手机号
        params.put("callbackUrl", "http://www.baidu.com");//页面跳转地址
        params.put("notifyUrl", "https://203.0.113.10:8081/queenbk/yeepay/bindNotityUrl.html");//回调地址
        return params;
    }

    /**
     * 注册易宝
     */
    private void insertYibaoRegisterInfo(String req) {
        // LinkedHashMap keeps the parameters in insertion order when they are posted.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("req", req);
        params.put("token", App.app.getLoginUser().getToken());
        params.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        // Key 0 routes the reply to case 0 of httpResultOk.
        config.setKey(0);
        HttpUitl.post("https://203.0.113.10:8080/queenbkmgr/rest/user/yeepayRegister", params, config, this);
    }
    /**
     * Handles the registration reply. The dialog is dismissed first. A code of 0000 opens the
     * payment page with the same req string that was sent, read back from the entry's params.
     * Other codes go to HttpUitl.handleResult, and unparseable JSON is dropped without a message.
     */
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
                    String result = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        Intent intentPay = new Intent(UserAuthActivity.this, YiBaoPayActivity.class);// 用intentPay 启动待支付界面
                        intentPay.putExtra("payUrl", "https://member.yeepay.com/member/bhawireless/toRegister");
                        intentPay.putExtra("payParams", (String) entry.getParams().get("req"));
                        startActivityForResult(intentPay, 15);
                    } else {
                        HttpUitl.handleResult(UserAuthActivity.this, status, result);
                    }
                } catch (JSONException e) {
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Any transport failure hides the dialog and shows the generic request error.
     */
    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
    }

}
