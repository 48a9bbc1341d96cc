/*
 * Runs the membership purchase. Tapping btn_sure posts the user's token and id under key 1.
 * httpResultOk then either records that the user already has membership or opens SinaPayActivity
 * with the returned HTML under request code 27. When that activity returns RESULT_OK,
 * onActivityResult marks the cached login user as a member, takes 100 off its balance and closes
 * this screen.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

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

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 会员申请
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_vip_apply)
public class VipApplyActivity extends BaseActivity {

    @InjectView
    Button btn_sure;

    @InjectInit
    private void init() {
        showTopTitle("会员申请");

    }

    public void onClick(View v) {

        // Only btn_sure is handled. The dialog shown after the post is dismissed by whichever HTTP
        // handler runs.
        switch (v.getId()) {
        case R.id.btn_sure:
            insertSinaVipInfo();
            DialogUtils.getInstance().show(this);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 27 must equal the request code passed to startActivityForResult below; any other result
        // is ignored and the screen stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 27) {
            ToastUtil.showToast("会员申请成功");

            UserBean user = App.app.getLoginUser();
            user.setMember(true);
            // The cached balance drops by a fixed 100 without being fetched again, so a balance of
            // 250 becomes 150.
            user.setBalance(user.getBalance() - 100);
            // Writes the changed user back so later reads of App.app.getLoginUser() see the new
            // flag and balance.
            App.app.setUser(user);
            finish();
        }
    }

    /**
     * 会员申请
     */
    private void insertSinaVipInfo() {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", App.app.getLoginUser().getToken());
        params.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        // Key 1 matches the only case in httpResultOk.
        config.setKey(1);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/sinaChangeToVIP", params, config, this);

    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        String status, msg;
        switch (entry.getKey()) {
        case 1:
            try {

                jsonObj = new JSONObject(jsonString);
                status = jsonObj.optString("code");
                msg = jsonObj.optString("message");

                if ("0000".equals(status)) {
                    JSONObject obj = jsonObj.optJSONObject("data");
                    String isMember = obj.optString("isMember");
                    // "1" means the user already has membership. Only the cached flag is set: no
                    // payment screen opens and the balance stays the same.
                    if ("1".equals(isMember)) {
                        ToastUtil.showToast("您已经是会员,无需重复购买");
                        UserBean user = App.app.getLoginUser();
                        user.setMember(true);
                        App.app.setUser(user);
                    }
                    else {
                        String html = obj.optString("body");
                        // 新浪支付
                        Intent intent = new Intent(this, SinaPayActivity.class);
                        // The payment screen receives the response's "body" string as the
                        // "sinaPayHtml" extra. Its RESULT_OK under code 27 is what completes the
                        // purchase.
                        intent.putExtra("sinaPayHtml", html);
                        startActivityForResult(intent, 27);
                    }
                }
                else {
                    HttpUtils.handleResult(VipApplyActivity.this, status, msg);
                }
            }
            catch (JSONException e) {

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
