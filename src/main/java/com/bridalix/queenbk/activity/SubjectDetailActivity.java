/*
 * Shows the detail screen for one item id. init reads the "targetId" extra, posts it as "id" under
 * request key 0 and shows the loading dialog. httpResultOk then fills seven text views from the
 * response's "data" object and turns each document field that passes the Tools.isNull check into a
 * SubjectDataBean in data. The grid shows those beans by label, and tapping a cell opens that
 * bean's URL with ACTION_VIEW. Both HTTP handlers dismiss the dialog that init opened.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 标的详情页
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_subject_detail)
public class SubjectDetailActivity extends BaseActivity {

    /**
     * Filled only after a successful response; until then they keep whatever text the layout gives
     * them.
     */
    @InjectView
    TextView tv_subject_name, tv_subject_desc, tv_subject_start_date, tv_subject_end_date, tv_cycle, tv_interest_start_date,
            tv_interest_end_date;

    @InjectView
    GridView gv_subject_data;

    /**
     * Backing list for the grid's adapter. httpResultOk appends to it, and the click listener
     * indexes it with the grid position, so a cell and its URL stay matched because the adapter
     * wraps this same list.
     */
    List<SubjectDataBean> data = new ArrayList<SubjectDataBean>();

    @InjectInit
    private void init() {
        showTopTitle("标的详情");

        // Passed unchanged as the request's "id" parameter.
        String targetId = getIntent().getStringExtra("targetId");

        getTargetDetail(targetId);

        // Dismissed by httpResultOk or httpResultError, whichever runs.
        DialogUtils.getInstance().show(this);
    }

    /**
     * 查询标的详情
     */
    private void getTargetDetail(String targetId) {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", targetId);

        InternetConfig config = new InternetConfig();
        // Key 0 tags this request. httpResultOk switches on entry.getKey() and handles only case
        // 0, so a different key here would leave the reply unprocessed.
        config.setKey(0);

        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/target/sinfo", params, config, this);

    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        String status, msg;
        switch (entry.getKey()) {
        case 0:
            try {

                jsonObj = new JSONObject(jsonString);
                status = jsonObj.optString("code");
                msg = jsonObj.optString("message");

                // "0000" is the only success code. Any other code goes to HttpUtils.handleResult
                // together with the server's "message".
                if ("0000".equals(status)) {

                    JSONObject obj = jsonObj.optJSONObject("data");

                    String name = obj.optString("name");
                    String desc = obj.optString("description");
                    String cycle = obj.optString("cycle");
                    String offerStartTime = obj.optString("offerStartTime");
                    String offerEndTime = obj.optString("offerEndTime");
                    String startTime = obj.optString("startTime");
                    String endTime = obj.optString("endTime");

                    // Each of these values is added to the grid below only when Tools.isNull
                    // returns false for it.
                    String fangChanZheng = obj.optString("fangChanZheng");
                    String yingYeZhiZhao = obj.optString("yingYeZhiZhao");
                    String taaZheng = obj.optString("taaZheng");
                    String huiGouChengNuoHan = obj.optString("huiGouChengNuoHan");
                    String shenFenZheng = obj.optString("shenFenZheng");
                    String yingShouZkzrHeTong = obj.optString("yingShouZkzrHeTong");
                    String jieKuanHeTong = obj.optString("jieKuanHeTong");
                    String zaiQuanZhuanRangHeTong = obj.optString("zaiQuanZhuanRangHeTong");
                    String gongZhengWeiTuoShu = obj.optString("gongZhengWeiTuoShu");
                    String zaiQuanLieBiao = obj.optString("zaiQuanLieBiao");
                    String lvvShiHan = obj.optString("lvvShiHan");

                    /*
                     * 填充数据
                     */

                    tv_subject_name.setText(name);
                    tv_subject_desc.setText(desc);
                    tv_subject_start_date.setText(offerStartTime);
                    tv_subject_end_date.setText(offerEndTime);
                    tv_cycle.setText(cycle);
                    tv_interest_start_date.setText(startTime);
                    tv_interest_end_date.setText(endTime);

                    // The checks run in this fixed order, so the grid follows this sequence rather
                    // than the JSON order. For example, if only yingYeZhiZhao and lvvShiHan pass,
                    // the grid has two cells: position 0 holds yingYeZhiZhao's URL and position 1
                    // holds lvvShiHan's.
                    if (! Tools.isNull(fangChanZheng)) {
                        data.add(new SubjectDataBean("房产证展示", fangChanZheng));
                    }

                    if (! Tools.isNull(yingYeZhiZhao)) {
                        data.add(new SubjectDataBean("营业执照展示", yingYeZhiZhao));
                    }

                    if (! Tools.isNull(taaZheng)) {
                        data.add(new SubjectDataBean("他证展示", taaZheng));
                    }

                    if (! Tools.isNull(huiGouChengNuoHan)) {
                        data.add(new SubjectDataBean("回购承诺函展示", huiGouChengNuoHan));
                    }

                    if (! Tools.isNull(shenFenZheng)) {
                        data.add(new SubjectDataBean("身份证展示", shenFenZheng));
                    }

                    if (! Tools.isNull(yingShouZkzrHeTong)) {
                        data.add(new SubjectDataBean("应收账款转让合同展示", yingShouZkzrHeTong));
                    }

                    if (! Tools.isNull(jieKuanHeTong)) {
                        data.add(new SubjectDataBean("借款合同展示", jieKuanHeTong));
                    }

                    if (! Tools.isNull(zaiQuanZhuanRangHeTong)) {
                        data.add(new SubjectDataBean("债权转让展示", zaiQuanZhuanRangHeTong));
                    }

                    if (! Tools.isNull(gongZhengWeiTuoShu)) {
                        data.add(new SubjectDataBean("公证委托书展示", gongZhengWeiTuoShu));
                    }

                    if (! Tools.isNull(zaiQuanLieBiao)) {
                        data.add(new SubjectDataBean("债权列表展示", zaiQuanLieBiao));
                    }

                    if (! Tools.isNull(lvvShiHan)) {
                        data.add(new SubjectDataBean("律师函展示", lvvShiHan));
                    }

                    // ArrayAdapter writes each item's toString() into the R.id.tv_name view of
                    // item_subject_detail, so the text of each cell is the bean's label.
                    ArrayAdapter<SubjectDataBean> adapter = new ArrayAdapter<SubjectDataBean>(SubjectDetailActivity.this,
                            R.layout.item_subject_detail,
                            R.id.tv_name,
                            data);

                    gv_subject_data.setAdapter(adapter);

                    gv_subject_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                // The position maps straight into data because the adapter is
                                // backed by it. Any exception, whether from parsing or from
                                // startActivity when nothing can handle the URI, shows an error
                                // toast instead of ending the screen.
                                Uri uri = Uri.parse(data.get(position).getUrl());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                            catch (Exception e) {
                                ToastUtil.showToast("解析网址错误");
                            }
                        }
                    });

                }
                else {
                    HttpUtils.handleResult(SubjectDetailActivity.this, status, msg);
                }
            }
            catch (JSONException e) {
                // Reached when the body is not valid JSON; the text views and the grid stay
                // unfilled.
                ToastUtil.showToast(R.string.request_err);
            }
            break;
        }
    }

    /**
     * Transport failure: only the dialog and a toast change, and the grid stays empty.
     */
    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
    }

    /**
     * Pairs a display label with a document URL for one grid cell.
     */
    class SubjectDataBean {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public SubjectDataBean(String name, String url){
            this.name = name;
            this.url = url;
        }

        @Override
        public String toString() {
            // ArrayAdapter renders items through toString, so a null name shows as a blank cell
            // rather than the text "null".
            return name == null ? "" : name;
        }
    }
}
