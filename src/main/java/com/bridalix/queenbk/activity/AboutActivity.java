/*
 * Shows the About screen: init sets the page title and a version label, and onClick opens
 * WebActivity on one of two bundled HTML pages, passing a title and an asset file URL as extras.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.Tools;

/**
 * 关于
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_about)
public class AboutActivity extends BaseActivity {

    @InjectView
    TextView tv_version;

    @InjectInit
    private void init() {
        showTopTitle("关于女王邦");
        // The label is built from Tools.getVerName, so a version name of 2.4 shows as "版本号 | V
        // 2.4".
        tv_version.setText("版本号 | V " + Tools.getVerName(this));
    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.tv_queenbk:// 关于女王邦
            Intent intent_queenbk = new Intent(this, WebActivity.class);
            // Both branches use the same extra keys, "webTtile" and "webUrl", so any reader of
            // these extras must use exactly these strings.
            intent_queenbk.putExtra("webTtile", "财富女王邦");
            intent_queenbk.putExtra("webUrl", "file:///android_asset/web/queenbk.html");
            startActivity(intent_queenbk);
            break;
        case R.id.tv_agreement:// 用户协议
          Intent intent_agreement = new Intent(this, WebActivity.class);
          intent_agreement.putExtra("webTtile", "用户协议");
          intent_agreement.putExtra("webUrl", "file:///android_asset/web/protocol.html");
          startActivity(intent_agreement);
            break;
        default:
            break;
        }
    }
}
