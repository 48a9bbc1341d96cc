/*
 * Lets a logged-in user change their password: onClick checks the three fields, updatePwd posts
 * the request, and the annotated callbacks handle the reply, closing the screen on success.
 */
package com.bridalix.queenbk.activity;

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
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_pwd_update, parent = R.id.fl_contain)
public class PwdUpdateActivity extends BaseActivity {

    @InjectView
    EditText et_pwd_old, et_pwd_new, et_pwd_again;

    @InjectInit
    private void init() {
        showTopTitle("修改密码");
    }

    /**
     * Checks run in order and only the first failing one is shown: old password of 6 to 16
     * characters, new password of 6 to 16, then an exact match of the repeat; e.g. old "abc" stops
     * at the first check even if the others are also wrong.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String oldPwd = et_pwd_old.getText().toString();
                String newPwd = et_pwd_new.getText().toString();
                String pwdAgain = et_pwd_again.getText().toString();

                if (oldPwd.length() < 6 || oldPwd.length() > 16) {
                    ToastUtil.showToast("请输入6~16位原密码");
                } else if (newPwd.length() < 6 || newPwd.length() > 16) {
                    ToastUtil.showToast("请输入6~16位字母和数字新密码");
                } else if (!newPwd.equals(pwdAgain)) {
                    ToastUtil.showToast("两次输入密码不一致");
                } else {
                    updatePwd(oldPwd, newPwd);
                    // The dialog is dismissed by whichever of httpResultOk or httpResultError
                    // runs.
                    DialogUtils.getInstance().show(this);
                }
                break;
        }
    }

    // 修改密码
    private void updatePwd(String oldPwd, String newPwd) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Needs a logged-in user. The old password goes under "password" and the new one under
        // "id".
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("password", oldPwd);
        params.put("id", newPwd);

        InternetConfig config = new InternetConfig();
        config.setKey(0);

        HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/user/resetPassword", params, config, this);
    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();

        LogUtil.e(entry.toString());

        String jsonString = entry.getContentAsString();
        try {
            switch (entry.getKey()) {
                case 0:
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = jsonObj.optString("code");
                    String msg = jsonObj.optString("message");

                    if ("0000".equals(status)) {
                        ToastUtil.showToast("密码修改成功");
                        finish();
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                    break;
            }
        } catch (JSONException e) {
            ToastUtil.showToast(R.string.request_err);
        }
    }

    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());

        ToastUtil.showToast(R.string.request_err);
    }
}
