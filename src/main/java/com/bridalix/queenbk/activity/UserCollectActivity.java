/*
 * Lists the logged-in user's collected products in a multi-column list with pull-to-refresh
 * paging, and lets the user remove an entry. getAllWish posts the current page under key 0, and
 * productCollect posts a removal under key 2. httpResultOk switches on that key to replace or
 * extend data, or to drop the row at selectPosition. The page field is shared by the refresh
 * listeners, the injected refresh callback and the response handlers: it moves forward before a
 * request and steps back when a later page fails.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.ProductAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.PullToRefreshView;
import com.bridalix.queenbk.view.lib.MultiColumnListView;
import com.bridalix.queenbk.view.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户心愿收藏
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_user_collect)
public class UserCollectActivity extends BaseActivity {

    @InjectView
    MultiColumnListView lv_product;

    @InjectView
    PullToRefreshView v_refresh;

    /**
     * Built over the same data list, so notifyDataSetChanged after each change to data is what
     * refreshes the rows.
     */
    ProductAdapter adapter;

    List<ProductBean> data = new ArrayList<ProductBean>();

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 1-based page number sent as "curPage". It resets to 1 to reload and is incremented to fetch
     * more.
     */
    private int page = 1;

    /**
     * Holds the row index whose removal is in flight, since the removal response carries no index;
     * -1 until a removal is requested.
     */
    private int selectPosition = -1;

    /**
     * ProductAdapter receives this handler. A message with what == 1 carries a row index in arg1
     * and requests removal of that product.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                int value = msg.arg1;

                break;
            case 1:
                selectPosition = msg.arg1;
                productCollect(data.get(selectPosition).getpId());
                // Shown after the post and dismissed by whichever HTTP handler runs next.
                DialogUtils.getInstance().show(UserCollectActivity.this);
                break;

            default:
                break;
            }

        };
    };

    @InjectInit
    private void init() {
        showTopTitle("心愿收藏");

        adapter = new ProductAdapter(this, data, imageLoader, mHandler);
        lv_product.setAdapter(adapter);
        // The position indexes data directly, and the product's pId travels as the "giftId" extra.
        lv_product.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(UserCollectActivity.this, ProductDetailActivity.class);
                intent.putExtra("giftId", data.get(position).getpId());
                startActivity(intent);
            }
        });

        initRefresh();

        getAllWish();

        DialogUtils.getInstance().show(this);

    }

    private void initRefresh() {

        // A header pull reloads from page 1; the response then clears data because page == 1.
        v_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

                page = 1;
                getAllWish();
            }
        });
        // A footer pull asks for the next page, which the response appends.
        v_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {

                page++;
                getAllWish();
            }
        });

    }

    /**
     * 刷新回调
     * 
     * @param key
     */
    @InjectPullRefresh
    private void call(int key) {
        // Follows the same paging rules as the listeners: key 1 loads the next page and key 2
        // reloads page 1. Other keys do nothing.
        switch (key) {
        case 1:
            page++;
            getAllWish();
            break;
        case 2:
            page = 1;
            getAllWish();
            break;
        }
    }

    /**
     * 查询心愿列表
     */
    private void getAllWish() {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Assumes App.app.getLoginUser() is non-null, because it is dereferenced directly.
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("pageSize", "10");
        params.put("curPage", page + "");
        InternetConfig config = new InternetConfig();
        // Key 0 routes the reply to the list branch of httpResultOk and to the page rollback in
        // httpResultError.
        config.setKey(0);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/collect/my", params, config, this);
    }

    /**
     * 取消心愿收藏
     */
    private void productCollect(String giftId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", giftId);
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("type", "uc");
        InternetConfig config = new InternetConfig();
        // Key 2 routes the reply to the removal branch, which drops data[selectPosition].
        config.setKey(2);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/collect/product", params, config, this);
    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        // Both indicators are completed on every reply because the handler cannot tell which pull
        // started the request; this also runs after removals.
        v_refresh.onHeaderRefreshComplete();
        v_refresh.onFooterRefreshComplete();

        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        String status, msg;
        switch (entry.getKey()) {
        case 0:
            try {
                jsonObj = new JSONObject(jsonString);
                status = jsonObj.optString("code");
                msg = jsonObj.optString("message");
                if ("0000".equals(status)) {
                    JSONArray jsonArray = jsonObj.optJSONArray("data");
                    // A missing "data" array is treated as empty, so an empty page still passes
                    // through the same clear-and-add path.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // An empty reply for a page after the first only shows a toast and leaves the
                    // list unchanged.
                    if (jsonArray.length() == 0 && page > 1) {
                        ToastUtil.showToast("没有更多数据");
                    }
                    // Page 1 replaces the whole list; any later page is appended to it.
                    if (page == 1) {
                        data.clear();
                    }
                    data.addAll(ProductBean.getAllProductByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                }
                else {
                    HttpUtils.handleResult(this, status, msg);
                    // Rolls page back so the next footer pull asks for the same page again. For
                    // example, moving from page 2 to 3 fails, page returns to 2, and the next pull
                    // requests 3 again.
                    if (page > 1) page--;
                }
            }
            catch (JSONException e) {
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
                    ToastUtil.showToast("取消收藏成功");
                    // Removes by the stored index, then refreshes the rows.
                    data.remove(selectPosition);
                    adapter.notifyDataSetChanged();
                }
                else {
                    HttpUtils.handleResult(this, status, msg);
                }
            }
            catch (JSONException e) {
                ToastUtil.showToast(R.string.request_err);
            }
            break;
        }
    }

    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
        // Only list requests roll page back; a failed removal leaves it as it was.
        if (entry.getKey() == 0 && page > 1) page--;
        v_refresh.onHeaderRefreshComplete();
        v_refresh.onFooterRefreshComplete();
    }

}
