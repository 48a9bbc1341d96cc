/*
 * Tops up the user's account balance through an online banking payment. init shows the current
 * balance and either the bound bank card or a link to a help sheet; btn_sure validates the amount
 * and posts it, the success reply carries HTML that is handed to SinaPayActivity, and when that
 * activity returns RESULT_OK the locally stored balance is raised by the amount and the screen
 * finishes with RESULT_OK. The money field links the request to the later result, so it must still
 * hold the entered amount when the payment comes back.
 */
package com.bridalix.queenbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_recharge, parent = R.id.fl_contain)
public class RechargeActivity extends BaseActivity {
    @InjectView
    TextView tv_balance, tv_point, tv_bank_name, tv_bank_card, tv_bank_point, tv_point_title;
    @InjectView
    EditText et_money;
    @InjectView
    ImageView iv_bank_logo;
    @InjectView
    LinearLayout ll_bank;

    /**
     * Help sheet dialog, created anew on each tap of tv_point; its cancel button closes whichever
     * one is current.
     */
    Dialog dialog;
    /**
     * Amount text from the last confirm tap, read again in onActivityResult to update the balance.
     */
    String money;
    String time;

    @InjectInit
    private void init() {
        showTopTitle("网银充值");

        tv_balance.setText(Constants.decimalFormat.format(App.app.getLoginUser().getBalance()));
        // A non-empty card number counts as a bound card: the card block is shown and the help
        // link hidden, and without a card it is the other way round.
        if (!Tools.isNull(App.app.getLoginUser().getBankCardNo())) {// 有绑定的银行卡
            ll_bank.setVisibility(View.VISIBLE);

            tv_bank_name.setText(App.app.getLoginUser().getBankName());
            tv_bank_card.setText(App.app.getLoginUser().getBankCardNo());
            // An empty limit is shown as an empty string.
            tv_bank_point.setText(Tools.isNull(App.app.getLoginUser().getLimiTation()) ? "" : App.app.getLoginUser()
                    .getLimiTation());
            ImageLoader.getInstance().displayImage(App.app.getLoginUser().getBankLogo(), iv_bank_logo);

            tv_point_title.setVisibility(View.GONE);
            tv_point.setVisibility(View.GONE);
        } else {
            ll_bank.setVisibility(View.GONE);

            tv_point_title.setVisibility(View.VISIBLE);
            tv_point.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point: // 弹出说明
                View view = getLayoutInflater().inflate(R.layout.v_recharge_point, null);

                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // Shown at the bottom with its own animation; the decor view padding is cleared so
                // the sheet reaches the screen edges.
                dialog = new Dialog(this, R.style.DialogFullscreen);
                dialog.setContentView(view);
                dialog.setCancelable(true);

                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.share_animation);

                dialog.show();
                break;
            case R.id.btn_sure:
                money = et_money.getText().toString();
                // Accepts any non-empty text not starting with 0: "100" passes, while "0.5" and
                // "05" are both rejected.
                if (!TextUtils.isEmpty(money) && !money.startsWith("0")) {
                    insertRechargeInfo(money);
                    DialogUtils.getInstance().show(this);
                } else {
                    ToastUtil.showToast("请输入正确充值金额");
                }
                break;
        }
    }

    // 支付完成返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 24 is the one used when opening SinaPayActivity. The balance is updated
        // locally, e.g. 50.0 plus "100" gives 150.0, rather than fetched from the server, and
        // App.app.setUser stores it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 24:// 新浪支付充值
                    ToastUtil.showToast("充值成功");

                    UserBean user = App.app.getLoginUser();
                    double oldBalance = user.getBalance();
                    user.setBalance(oldBalance + Double.parseDouble(money));
                    App.app.setUser(user);

                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    // 网银充值（新浪支付）
    private void insertRechargeInfo(String amount) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("fee", amount);
        // Posts under key 0, the only key httpResultOk handles.
        params.put("type", "ANDROID");

        InternetConfig config = new InternetConfig();
        config.setKey(0);

        HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/account/recharge", params, config, this);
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
                        // 网银充值获取Html，跳转到新浪支付界面
                        String html = jsonObj.optString("data");

                        Intent rechargeIntent = new Intent(RechargeActivity.this, SinaPayActivity.class);
                        rechargeIntent.putExtra("sinaPayHtml", html);
                        startActivityForResult(rechargeIntent, 24);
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
