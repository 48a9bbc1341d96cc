/*
 * Shows a paged, two-column list of gifts that can be filtered by keyword, category or level,
 * sorted by price or popularity, and marked or unmarked as favourites. Every server call goes
 * through HttpUtils.post with an InternetConfig key, and the single httpResult callback dispatches
 * on that key: 0 and 3 fill the product list, 1 fills the side category panel, and 2 confirms a
 * favourite change. The fields page, seq, giftType, itemId and searchText together form the
 * current query, so each handler that changes the query resets page to 1 before calling
 * searchProduct. The side panel is slid in and out by scrolling sll_sort by width, and isShow
 * tracks which state it is in.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.FilterSortAdapter;
import com.bridalix.queenbk.adapter.ProductAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.ProductBean;
import com.bridalix.queenbk.bean.SortParentBean;
import com.bridalix.queenbk.interfaces.OnFilterSortClickListener;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.view.PullToRefreshView;
import com.bridalix.queenbk.view.ScollerLineanLayout;
import com.bridalix.queenbk.view.lib.MultiColumnListView;
import com.bridalix.queenbk.view.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.act_product_list, parent = R.id.fl_contain)
public class ProductListActivity extends BaseActivity {
    @InjectView
    MultiColumnListView lv_product;
    @InjectView
    ListView lv_sort;
    @InjectView
    ScollerLineanLayout sll_sort;
    @InjectView
    TextView tv_left, tv_right;
    @InjectView
    ImageView iv_left, iv_right;
    @InjectView
    RelativeLayout rl_left, rl_right;
    @InjectView
    PullToRefreshView v_refresh;

    /**
     * Values sent as the "type" parameter; seq starts empty, so the first search goes out with no
     * sort order.
     */
    private static final String SEQ_POPULARITY = "popularity_d";//人气排序
    private static final String SEQ_MONEY_DESC = "price_d";//降序
    private static final String SEQ_MONEY_ASC = "price_a";//升序
    private String seq = "";

    // 收藏Code
    private static final String collect_code = "c";
    // 取消收藏Code
    private static final String un_collect_code = "uc";

    /**
     * True while the category panel is slid into view; every open or close of sll_sort must update
     * it so the next scroll goes the right way.
     */
    boolean isShow = false;
    ImageLoader imageLoader = ImageLoader.getInstance();
    List<ProductBean> data = new ArrayList<ProductBean>();
    List<SortParentBean> dataSort = new ArrayList<SortParentBean>();
    ProductAdapter adapter;
    /**
     * Page requested by searchProduct; header refresh resets it to 1, footer refresh increments
     * it, and httpResult steps it back when a list request fails.
     */
    private int page = 1;    //默认第一页
    String itemId;
    String searchText;
    /**
     * Index of the item whose favourite state is being changed, kept so the key 2 response updates
     * that same item; -1 until the first favourite tap.
     */
    private int selectPosition = -1;

    /**
     * Receives messages from ProductAdapter, which is given this handler. Every message first
     * checks login and sends the user to LoginActivity when nobody is logged in. For what 1, arg1
     * is the item position: an item already marked as favourite gets the un-collect code, any
     * other gets the collect code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (App.app.getLoginUser() == null) {
                ToastUtil.showToast("请先登录");
                startActivity(new Intent(ProductListActivity.this, LoginActivity.class));
            } else {
                switch (msg.what) {
                    case 0:
                        int position = msg.arg1;
                        break;
                    case 1:
                        selectPosition = msg.arg1;
                        if (data.get(selectPosition).isCollect())
                            productCollect(data.get(selectPosition).getpId(), un_collect_code);
                        else
                            productCollect(data.get(selectPosition).getpId(), collect_code);

                        // The loading dialog is dismissed in httpResult when the favourite
                        // response arrives.
                        DialogUtils.getInstance().show(ProductListActivity.this);
                        break;
                }
            }
        }
    };

    /**
     * Selects the search mode: 5 uses the level-code endpoint and any other value the merchant
     * search; the side panel sets 3 for a category and 4 for a subcategory.
     */
    int giftType = 0;

    @InjectInit
    private void init() {
        showTopTitle("赠品列表");

        // Query state comes from the launching intent; giftType defaults to 0, and the two strings
        // are null when their extras are absent.
        giftType = getIntent().getIntExtra("giftType", 0);
        searchText = getIntent().getStringExtra("searchText");
        itemId = getIntent().getStringExtra("sortId");

        // Scrolls the panel off screen at start, matching isShow being false.
        sll_sort.smoothScrollBy(-width, 0);

        adapter = new ProductAdapter(ProductListActivity.this, data, imageLoader, mHandler);
        lv_product.setAdapter(adapter);
        lv_product.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                // Opens the detail screen for the tapped gift, passing its id as giftId.
                intent.putExtra("giftId", data.get(position).getpId());
                startActivity(intent);
            }
        });

        initRefresh();
        // The product search and the category request run side by side, and httpResult dismisses
        // the one loading dialog on the first response to arrive.
        searchProduct();
        getProductSort();
        DialogUtils.getInstance().show(this);
    }

    // 下拉刷新
    private void initRefresh() {
        v_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull from the top restarts at page 1, which makes httpResult clear the list
                // before adding the new rows.
                page = 1;
                searchProduct();
            }
        });
        v_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Loads the next page; if it fails, httpResult decrements page again, e.g. 2
                // becomes 3 on the pull and goes back to 2 on error, so the next pull asks for
                // page 3 again.
                page++;
                searchProduct();
            }
        });
    }

    @InjectMethod(@InjectListener(ids = {R.id.iv_right_btn}, listeners = {OnClick.class}))
    public void rightClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_btn:
                // Toggles the category panel: scrolling by -width hides it and by width shows it.
                if (isShow) {
                    sll_sort.smoothScrollBy(-width, 0);
                    isShow = false;
                } else {
                    sll_sort.smoothScrollBy(width, 0);
                    isShow = true;
                }
                break;
        }
    }

    // 点击手机返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, Back closes it and returns true so the screen is not left;
        // otherwise the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && isShow) {
            sll_sort.smoothScrollBy(-width, 0);
            isShow = false;

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_transparent_view:
                sll_sort.smoothScrollBy(-width, 0);
                isShow = false;
                break;
            // Price sort cycles: from popularity or no sort the first tap gives price_d with a
            // down arrow, and each further tap flips between price_d and price_a, e.g. "" to
            // price_d to price_a to price_d.
            case R.id.rl_left:
                if (SEQ_POPULARITY.equals(seq)) {
                    seq = SEQ_MONEY_DESC;
                    checkChange(rl_left.getId());
                    iv_left.setImageResource(R.drawable.arrow_bottom_white);
                    page = 1;
                    searchProduct();
                    DialogUtils.getInstance().show(ProductListActivity.this);
                } else {
                    checkChange(rl_left.getId());

                    if (seq.equals(SEQ_MONEY_DESC)) {
                        seq = SEQ_MONEY_ASC;
                        iv_left.setImageResource(R.drawable.arrow_top_white);
                    } else {
                        seq = SEQ_MONEY_DESC;
                        iv_left.setImageResource(R.drawable.arrow_bottom_white);
                    }
                    page = 1;
                    searchProduct();
                    DialogUtils.getInstance().show(ProductListActivity.this);
                }
                break;
            // Popularity has no direction, so tapping it again while it is already selected sends
            // no request.
            case R.id.rl_right:
                if (!SEQ_POPULARITY.equals(seq)) {
                    seq = SEQ_POPULARITY;
                    checkChange(rl_right.getId());
                    page = 1;
                    searchProduct();
                    DialogUtils.getInstance().show(ProductListActivity.this);
                }
                break;
        }
    }

    /**
     * Shows the given segment as selected and the other as unselected; only the selected segment
     * shows its arrow icon.
     */
    private void checkChange(int id) {
        switch (id) {
            case R.id.rl_left:
                rl_left.setBackgroundResource(R.drawable.product_list_sequence_left_select);
                tv_left.setTextColor(getResources().getColor(R.color.white));
                iv_left.setVisibility(View.VISIBLE);

                rl_right.setBackgroundResource(R.drawable.product_list_sequence_right_unselect);
                tv_right.setTextColor(getResources().getColor(R.color.black));
                iv_right.setVisibility(View.GONE);
                break;
            case R.id.rl_right:
                rl_left.setBackgroundResource(R.drawable.product_list_sequence_left_unselect);
                tv_left.setTextColor(getResources().getColor(R.color.black));
                iv_left.setVisibility(View.GONE);

                rl_right.setBackgroundResource(R.drawable.product_list_sequence_right_select);
                tv_right.setTextColor(getResources().getColor(R.color.white));
                iv_right.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 侧拉菜单
    private void initSortView() {
        // Built only after the key 1 response has filled dataSort, since the listener reads groups
        // and children by position from it.
        FilterSortAdapter adapterSort = new FilterSortAdapter(ProductListActivity.this, dataSort, new OnFilterSortClickListener() {
            @Override
            public void onParentClick(int groupPosition) {
                sll_sort.smoothScrollBy(-width, 0);
                isShow = false;

                searchText = "";

                itemId = dataSort.get(groupPosition).getId();
                giftType = 3;
                page = 1;
                searchProduct();
                DialogUtils.getInstance().show(ProductListActivity.this);
            }

            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                sll_sort.smoothScrollBy(-width, 0);
                isShow = false;

                searchText = "";
                itemId = dataSort.get(groupPosition).getChild().get(childPosition).getId();
                giftType = 4;
                page = 1;
                searchProduct();
                DialogUtils.getInstance().show(ProductListActivity.this);
            }
        });
        lv_sort.setAdapter(adapterSort);
    }

    // 搜索赠品
    private void searchProduct() {
        // giftType 5 queries by level code with pageSeriesSize, and its response comes back under
        // key 3 with the list nested in data.giftDtoList.
        if (giftType == 5) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("productLevelcode", itemId);
            params.put("pageSeriesSize", "10");
            params.put("curPage", page + "");

            InternetConfig config = new InternetConfig();
            config.setKey(3);

            HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/gift/infone", params, config, this);
        } else {
            // Any other type sends keyword, sort order, type and item id, ten rows per page,
            // answered under key 0.
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("name", searchText);
            params.put("type", seq);
            params.put("giftType", giftType + "");
            params.put("itemId", itemId);
            params.put("pageSize", "10");
            params.put("curPage", page + "");

            // userId is sent only when someone is logged in.
            if (App.app.getLoginUser() != null) params.put("userId", App.app.getLoginUser().getuId());

            InternetConfig config = new InternetConfig();
            config.setKey(0);

            HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/searchgift/searchByMerchantGift", params, config,
                    this);
        }
    }

    // 获取赠品分类列表
    private void getProductSort() {
        // The category request takes no parameters; its result is appended to dataSort without
        // clearing it first.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        InternetConfig config = new InternetConfig();
        config.setKey(1);

        HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/gift/series", params, config, this);
    }

    // 收藏赠品
    private void productCollect(String giftId, String type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", giftId);

        // Needs a logged-in user; mHandler checks login before calling here.
        params.put("userId", App.app.getLoginUser().getuId());
        // type is c to add and uc to remove; httpResult reads it back from the request params to
        // know which one was done.
        params.put("type", type);

        InternetConfig config = new InternetConfig();
        config.setKey(2);

        HttpUtils.post("https://203.0.113.1:8090/queenbkmgr/rest/collect/product", params, config, this);
    }

    @InjectHttp
    private void httpResult(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();

        LogUtil.e(entry.toString());

        v_refresh.onHeaderRefreshComplete();
        v_refresh.onFooterRefreshComplete();

        // Status 0 is taken as a completed request; the body must carry code "0000" for success,
        // otherwise HttpUtils.handleResult gets the code and message.
        if (entry.getStatus() == 0) {
            String jsonString = entry.getContentAsString();
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = jsonObj.optString("code");
                String msg = jsonObj.optString("message");

                if ("0000".equals(status)) {
                    switch (entry.getKey()) {
                        case 0:
                            // Page 1 replaces the list, later pages append to it.
                            if (page == 1) {
                                data.clear();
                            }

                            JSONArray jsonArray = jsonObj.optJSONArray("data");
                            data.addAll(ProductBean.getAllProductByJson(jsonArray));
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            JSONArray sortArray = jsonObj.optJSONArray("data");
                            dataSort.addAll(SortParentBean.getSortDataByJson(sortArray));
                            initSortView();
                            break;
                        case 2:
                            if (collect_code.equals(entry.getParams().get("type"))) { // 收藏
                                ToastUtil.showToast("收藏成功");
                                // Updates the item at selectPosition, the one tapped when the
                                // request was sent.
                                data.get(selectPosition).setCollect(true);
                            } else { // 取消收藏
                                ToastUtil.showToast("取消收藏成功");
                                data.get(selectPosition).setCollect(false);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 3:
                            if (page == 1) {
                                data.clear();
                            }

                            JSONObject jObj = jsonObj.optJSONObject("data");
                            data.addAll(ProductBean.getAllProductByJson(jObj.optJSONArray("giftDtoList")));
                            adapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    HttpUtils.handleResult(this, status, msg);
                    // Only list requests roll page back, and only above 1, so a failed load of
                    // page 3 leaves page at 2; category and favourite failures leave it alone.
                    if (page > 1 && (entry.getKey() == 0 || entry.getKey() == 3)) page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.request_err);
                // A body that is not valid JSON is treated like a failed request.
                if (page > 1 && (entry.getKey() == 0 || entry.getKey() == 3)) page--;
            }

        } else {
            ToastUtil.showToast(R.string.request_err);
            if (page > 1 && (entry.getKey() == 0 || entry.getKey() == 3)) page--;
        }

    }

}
