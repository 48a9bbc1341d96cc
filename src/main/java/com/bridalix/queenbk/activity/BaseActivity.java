/*
 * Base for the app's activities: a shared title bar from act_base, into which subclass layouts are
 * injected. BalanceActivity, for example, is injected into fl_contain. ViewBase holds the bar's
 * views, filled by @InjectAll, and the protected show and hide helpers toggle them. initBase
 * registers the activity with AppManager and records the screen size, and onDestroy removes the
 * activity again. Start and finish transitions are disabled, and MobclickAgent is told about each
 * resume and pause.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.app.AppManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @描述: BaseActivity
 */
@InjectPLayer(R.layout.act_base)
public class BaseActivity extends Activity {

    /**
     * Holder for the title bar views, filled by the injection framework. Clicks on the two image
     * buttons are routed to headClick.
     */
    public class ViewBase {
        //返回
        @InjectBinder(listeners = {OnClick.class}, method = "headClick")
        public ImageView iv_left_btn;

        @InjectBinder(listeners = {OnClick.class}, method = "headClick")
        public ImageView iv_right_btn;

        RelativeLayout rl_top;
        //标题
        public TextView tv_top_title;
        public TextView tv_right_btn;
    }

    @InjectAll
    ViewBase viewBase;
    protected int width;
    protected int height;

    /***
     * 显示文字标题/logo
     *
     * @param title
     */
    protected void showTopTitle(String title) {
        // Visibility is set first, so a title hidden earlier by hideTopTitle becomes visible
        // again.
        viewBase.tv_top_title.setVisibility(View.VISIBLE);
        viewBase.tv_top_title.setText(title);
    }

    /***
     * 显示资源文字标题
     *
     * @param resid
     */
    protected void showTopTitle(int resid) {
        viewBase.tv_top_title.setVisibility(View.VISIBLE);
        viewBase.tv_top_title.setText(resid);
    }

    /***
     * 隐藏标题
     */
    protected void hideTopTitle() {
        viewBase.tv_top_title.setVisibility(View.GONE);
    }

    /***
     * 显示右侧按钮图标
     */
    protected void showRightImg() {
        viewBase.iv_right_btn.setVisibility(View.VISIBLE);
    }

    /***
     * 显示右侧按钮图标
     */
    protected void showRightImg(int resid) {
        // Makes the button visible and replaces its image with the given resource.
        viewBase.iv_right_btn.setVisibility(View.VISIBLE);
        viewBase.iv_right_btn.setImageResource(resid);
    }

    /***
     * 隐藏右侧图标按钮
     */
    protected void hideRightImg() {
        viewBase.iv_right_btn.setVisibility(View.GONE);
    }

    /***
     * 显示右侧文字按钮
     */
    protected void showRightText() {
        viewBase.tv_right_btn.setVisibility(View.VISIBLE);
    }

    /***
     * 显示右侧文字按钮
     */
    protected void showRightText(int resid) {
        viewBase.tv_right_btn.setVisibility(View.VISIBLE);
        viewBase.tv_right_btn.setText(resid);
    }

    /***
     * 显示右侧文字按钮
     */
    protected void showRightText(String text) {
        viewBase.tv_right_btn.setVisibility(View.VISIBLE);
        viewBase.tv_right_btn.setText(text);
    }

    /***
     * 隐藏右侧文字按钮
     */
    protected void hideRightText() {
        viewBase.tv_right_btn.setVisibility(View.GONE);
    }

    /***
     * 显示左侧图标按钮
     */
    protected void showLeftImg() {
        viewBase.iv_left_btn.setVisibility(View.VISIBLE);
    }

    /***
     * 显示左侧图标按钮
     */
    protected void showLeftImg(int resid) {
        viewBase.iv_left_btn.setVisibility(View.VISIBLE);
        viewBase.iv_left_btn.setImageResource(resid);
    }

    /***
     * 隐藏左侧图标按钮
     */
    protected void hideLeftImg() {
        viewBase.iv_left_btn.setVisibility(View.GONE);
    }

    /***
     * 处理head点击事件
     *
     * @param v
     */
    public void headClick(View v) {
        // Only the left button is handled, and it closes the screen. A right image click also
        // reaches this method but does nothing unless a subclass overrides it.
        switch (v.getId()) {
            case R.id.iv_left_btn:
                finish();
                break;
        }
    }

    @InjectInit
    private void initBase() {
        // Measures the default display in pixels and passes the size to App, where other code can
        // read it.
        AppManager.getAppManager().addActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        width = dm.widthPixels;
        // 屏幕高度（像素）
        height = dm.heightPixels;
        App.app.setScreenSize(width, height);
    }

    /**
     * 开启activity
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0, 0 right after starting an activity turns off the open animation.
        overridePendingTransition(0, 0);// 新出现的activity的显示方式
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finishing turns off the close animation.
        overridePendingTransition(0, 0);// 关闭的activity退场方式
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager list it joined in initBase.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so MobclickAgent sees each resume and pause of every subclass.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
