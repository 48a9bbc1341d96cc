/*
 * Shows the user's asset screen: a total amount, a current amount that follows the selected tab,
 * and a paged list of detail rows for available balance, principal or interest. The field type (0,
 * 1 or 2) selects the tab, and page holds the 1-based page to request; changing tabs resets both
 * together. Each request is tagged with a key through InternetConfig: 0 for the summary and 1 to 3
 * for the three lists. httpResultOk switches on that key to parse the reply into data, the list
 * shared with the adapter. Pull-down reloads page 1, pull-up asks for the next page, and failed
 * list requests roll page back.
 */
package com.bridalix.queenbk.activity;

import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.BalanceAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.BalanceBean;
import com.bridalix.queenbk.bean.UserBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 资产
 */
@InjectLayer(value = R.layout.act_balance, parent = R.id.fl_contain)
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter. Replies for page 1 replace its contents; replies for
     * later pages are appended to it.
     */
    List<BalanceBean> data = new ArrayList<BalanceBean>();
    /**
     * Pull gestures on this list arrive in call(int), whose key tells which direction was pulled.
     */
    @InjectView(pull = true, down = true)
    ListView lv_balance;
    BalanceAdapter adapter;
    @InjectView
    TextView tv_total, tv_current, tv_left, tv_middle, tv_right;
    @InjectView
    ImageView iv_current, iv_ben, iv_invest;
    //投标金额
    double tender;
    //可用余额
    double balance;
    //利息金额
    double invest;
    /**
     * Selected tab: 0 available balance, 1 principal, 2 interest. It decides which request call()
     * repeats and which of balance, tender or invest tv_current shows after a summary reply.
     */
    private int type = 0;
    /**
     * 1-based page sent as curPage. A pull-up increments it before the request is sent, and a
     * failed list request decrements it again, but never below 1.
     */
    private int page = 1;
    /**
     * Replaced by a new Dialog on every tap on tv_point. The cancel button's listener reads this
     * field, so it closes the most recently created dialog.
     */
    Dialog dialog;
    TextView tv_point;

    /**
     * The header is added before setAdapter, which older ListView versions require. The summary
     * request and the first balance page are both in flight when the shared loading dialog
     * appears, and whichever callback runs first dismisses it.
     */
    @InjectInit
    private void init() {
        showTopTitle("资产总额");
        showRightText("刷新余额");
        View view = getLayoutInflater().inflate(R.layout.v_balance_headview, null);
        tv_point = (TextView) view.findViewById(R.id.tv_point);
        tv_point.setText(Html.fromHtml("<font color=\"#7C7C7C\">您已加入存钱罐计划,您的账户余额不再休眠,查看</font>" + "<font color=\"#FF5A5F\">《新浪支付存钱罐计划》</font>"));
        tv_point.setOnClickListener(this);
        lv_balance.addHeaderView(view);
        adapter = new BalanceAdapter(this, data);
        lv_balance.setAdapter(adapter);
        // Seeds balance from the cached login user, so switching back to the balance tab shows a
        // value even before the summary reply arrives.
        balance = App.app.getLoginUser().getBalance();
        getBalance();
        getBalanceDetailInfo();
        DialogUtils.getInstance().show(this);
    }

    /***
     * 点击右侧标题按钮
     *
     * @param v
     */
    @InjectMethod(@InjectListener(ids = R.id.tv_right_btn, listeners = OnClick.class))
    public void rightClick(View v) {
        // Refreshes everything: it reloads the summary and forces the view back to the balance tab
        // on page 1, whichever tab was active.
        switch (v.getId()) {
            case R.id.tv_right_btn:
                getBalance();
                // Must run before getBalanceDetailInfo, because it resets page to 1 and the
                // request reads page when it builds curPage.
                initBalacneDetailView();
                getBalanceDetailInfo();
                DialogUtils.getInstance().show(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point:
                // Builds a bottom sheet with a cancel button that explains the savings plan linked
                // from the header note.
                View view = getLayoutInflater().inflate(R.layout.v_withdrawals_point, null);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                TextView tv_point_desc = (TextView) view.findViewById(R.id.tv_point_desc);
                tv_point_desc.setText("存钱罐计划是新浪支付携手汇添富基金推出的一款低风险、随存随取的基金理财产品。\n" + "把钱转入存钱罐即购买了汇添富提供的货币基金，可获得收益，随存随取，天天计息");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog = new Dialog(this, R.style.DialogFullscreen);
                dialog.setContentView(view);
                dialog.setCancelable(true);
                Window window = dialog.getWindow();
                // Clearing the decor padding and anchoring the window at the bottom lets the
                // full-screen style dialog sit flush against the screen's lower edge.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.share_animation);
                dialog.show();
                break;
            case R.id.rl_current:
                // Taps on the tab that is already active are ignored, so the same list is not
                // reset and reloaded.
                if (type != 0) {
                    initBalacneDetailView();
                    getBalanceDetailInfo();
                    DialogUtils.getInstance().show(this);
                }
                break;
            case R.id.rl_ben:
                if (1 != type) {
                    type = 1;
                    page = 1;
                    // The header note is reused as a per-tab hint; the balance tab restores the
                    // original text in initBalacneDetailView.
                    tv_point.setText("本金回款时间为计息结束日的下一个工作日");
                    lv_balance.postInvalidate();
                    // tender comes from the last summary reply; it stays 0 if no summary reply has
                    // arrived yet.
                    tv_current.setText(Constants.decimalFormat.format(tender));
                    // The selected tab label turns white and the other two turn gray. Only the
                    // selected tab's indicator image stays visible.
                    tv_left.setTextColor(getResources().getColor(R.color.gray_white));
                    tv_middle.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setTextColor(getResources().getColor(R.color.gray_white));
                    iv_current.setVisibility(View.GONE);
                    iv_ben.setVisibility(View.VISIBLE);
                    iv_invest.setVisibility(View.GONE);
                    // data is not cleared here. The previous tab's rows stay on screen until the
                    // page-1 reply clears them in httpResultOk.
                    getBenDetailInfo();
                    DialogUtils.getInstance().show(this);
                }
                break;
            case R.id.rl_invest:
                if (2 != type) {
                    type = 2;
                    page = 1;
                    tv_point.setText("利息回款时间为计息结束日的下一个工作日");
                    tv_current.setText(Constants.decimalFormat.format(invest));
                    tv_left.setTextColor(getResources().getColor(R.color.gray_white));
                    tv_middle.setTextColor(getResources().getColor(R.color.gray_white));
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                    iv_current.setVisibility(View.GONE);
                    iv_ben.setVisibility(View.GONE);
                    iv_invest.setVisibility(View.VISIBLE);
                    getInvestDetailInfo();
                    DialogUtils.getInstance().show(this);
                }
                break;
        }
    }

    /***
     * 切换到可用余额明细
     */
    private void initBalacneDetailView() {
        // Only resets state and view to the balance tab. It does not fetch anything, so callers
        // follow it with getBalanceDetailInfo.
        type = 0;
        page = 1;
        tv_point.setText(Html.fromHtml("<font color=\"#7C7C7C\">您已加入存钱罐计划,您的账户余额不再休眠,查看</font>" + "<font color=\"#FF5A5F\">《新浪支付存钱罐计划》</font>"));
        lv_balance.postInvalidate();
        tv_current.setText(Constants.decimalFormat.format(balance));
        tv_left.setTextColor(getResources().getColor(R.color.white));
        tv_middle.setTextColor(getResources().getColor(R.color.gray_white));
        tv_right.setTextColor(getResources().getColor(R.color.gray_white));
        iv_current.setVisibility(View.VISIBLE);
        iv_ben.setVisibility(View.GONE);
        iv_invest.setVisibility(View.GONE);
    }

    /***
     * pullToFresh
     *
     * @param key 2 下拉刷新, 1 上拉加载更多
     */
    @InjectPullRefresh
    private void call(int key) {
        // Key 2 restarts the current tab at page 1, and key 1 advances to the next page. Any other
        // key is ignored.
        switch (key) {
            case 2:
                page = 1;
                if (type == 0) {
                    getBalanceDetailInfo();
                } else if (type == 1) {
                    getBenDetailInfo();
                } else {
                    getInvestDetailInfo();
                }
                break;
            case 1:
                // The page is advanced before the request is sent. If the request fails, the
                // callbacks step it back so the next pull-up asks for the same page.
                page++;
                if (type == 0) {
                    getBalanceDetailInfo();
                } else if (type == 1) {
                    getBenDetailInfo();
                } else {
                    getInvestDetailInfo();
                }
                break;
        }
    }


    /***
     * 查询余额
     */
    private void getBalance() {
        // Summary request, tagged key 0. It sends only the user id and leaves page untouched.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/account/bala", params, config, this);
    }

    /***
     * 查询可用余额
     */
    private void getBalanceDetailInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        // Fixed page size of 10. For example, after two pull-ups page is 3, and the server is
        // asked for rows 21 to 30.
        params.put("pageSize", "10");
        params.put("curPage", page + "");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/account/balance", params, config, this);
    }

    /***
     * 查询本金详情
     */
    private void getBenDetailInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("pageSize", "10");
        params.put("curPage", page + "");

        InternetConfig config = new InternetConfig();
        // Key 2 makes httpResultOk parse the reply with getBenDetailByJson.
        config.setKey(2);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/account/tenders", params, config, this);
    }

    /***
     * 查询利息详情
     */
    private void getInvestDetailInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("pageSize", "10");
        params.put("curPage", page + "");

        InternetConfig config = new InternetConfig();
        // Key 3 makes httpResultOk parse the reply with getInvestDetailByJson, even though the
        // request otherwise matches getBenDetailInfo.
        config.setKey(3);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/account/tenders", params, config, this);
    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        // Every reply dismisses the loading dialog and ends both the header and footer refresh
        // states, whichever gesture or call started the request.
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        //call完成，系统恢复到释放状态
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj = null;
        JSONArray jsonArray = null;
        String status = "";
        String msg = "";
        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    // "0000" is the only code treated as success. Any other code goes to
                    // HttpUtils.handleResult together with the server message.
                    if ("0000".equals(status)) {
                        JSONObject obj = jsonObj.optJSONObject("data");
                        // Amounts arrive scaled by 100, so 123456 is shown as 1234.56. A missing
                        // key counts as 0.
                        double total = obj.optDouble("amount", 0) / 100;
                        invest = obj.optDouble("interestAmount", 0) / 100;
                        tender = obj.optDouble("tenderAmount", 0) / 100;
                        balance = obj.optDouble("depositBalance", 0) / 100;
                        // Writes the new balance and total back into the logged-in user and stores
                        // it through setUser, so later readers of App.app see the refreshed
                        // figures.
                        UserBean user = App.app.getLoginUser();
                        user.setBalance(balance);
                        user.setTotalPrice(total);
                        App.app.setUser(user);
                        // Shows the amount that matches the tab open when the reply arrives. For
                        // example, a refresh while on the interest tab updates tv_current with
                        // invest.
                        tv_current.setText(Constants.decimalFormat.format(type == 1 ? tender : type == 2 ? invest : balance));
                        tv_total.setText(Constants.decimalFormat.format(total));
                        tv_point.setVisibility(View.VISIBLE);
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(R.string.request_err);
                }
                break;
            case 1:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        jsonArray = jsonObj.optJSONArray("data");
                        // An empty array on a page after the first means the end of the list has
                        // been reached, so the user gets a toast instead of new rows.
                        if (jsonArray.length() == 0 && page > 1) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(BalanceBean.getBalanceDetailByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                        // A rejected load-more rolls page back, so the next pull-up requests the
                        // same page again. Page 1 stays at 1.
                        if (page > 1) page--;
                    }

                } catch (JSONException e) {
                    ToastUtil.showToast(R.string.request_err);
                    if (page > 1) page--;
                }
                break;
            case 2:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        jsonArray = jsonObj.optJSONArray("data");
                        if (jsonArray.length() == 0 && page > 1) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        if (page == 1) {
                            data.clear();
                        }
                        // Principal rows use their own parser; the paging and rollback rules are
                        // the same as for the balance list.
                        data.addAll(BalanceBean.getBenDetailByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                        if (page > 1) page--;
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(R.string.request_err);
                    if (page > 1) page--;
                }
                break;
            case 3:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = jsonObj.optString("code");
                    msg = jsonObj.optString("message");
                    if ("0000".equals(status)) {
                        jsonArray = jsonObj.optJSONArray("data");
                        if (jsonArray.length() == 0 && page > 1) {
                            ToastUtil.showToast("没有更多数据");
                        }
                        if (page == 1) {
                            data.clear();
                        }
                        // Interest rows use their own parser; the paging and rollback rules are
                        // the same as for the balance list.
                        data.addAll(BalanceBean.getInvestDetailByJson(jsonArray));
                        adapter.notifyDataSetChanged();
                    } else {
                        HttpUtils.handleResult(this, status, msg);
                        if (page > 1) page--;
                    }

                } catch (JSONException e) {
                    ToastUtil.showToast(R.string.request_err);
                    if (page > 1) page--;
                }
                break;
        }
    }

    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        //call完成，系统恢复到释放状态
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        ToastUtil.showToast(R.string.request_err);
        // Key 0 is the summary request, which does not use page, so only list requests roll the
        // page back.
        if (entry.getKey() != 0 && page > 1) page--;
    }

}
