/*
 * Gate for applying as a VIP member: onApply checks the logged-in user's balance and, if it is
 * above 100, opens VipClauseActivity with isApply set, for a result. An OK result from that screen
 * closes this one with OK as well.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.utils.ToastUtil;

/**
 * 申请成为VIP
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_apply_vip)
public class ApplyVipActivity extends BaseActivity {

    @InjectInit
    private void init() {
        showTopTitle("申请会员");
    }

    public void onApply(View view) {
        // A balance of exactly 100.0 counts as insufficient, while 100.5 passes.
        if (App.app.getLoginUser().getBalance() <= 100.0) {
            ToastUtil.showToast("您的余额不足100元，请先充值");
        } else {
            Intent intent = new Intent(this, VipClauseActivity.class);
            intent.putExtra("isApply", true);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or non-OK result leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
