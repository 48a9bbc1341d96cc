/*
 * Lets the user add or edit a delivery address. init pre-fills the form and the chosen province,
 * city and area when an AddressBean extra is present, and loads the area JSON from assets on a
 * background thread. A bottom popup holding a WheelView steps through a four-stage state in type
 * (province, city, area, confirm), rebuilding the shared data list from cityJson at each stage.
 * Saving validates the fields, then posts to updateAddress or saveAddress under request keys 0 and
 * 2. httpResultOk finishes with RESULT_OK when the reply code is 0000.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.bridalix.queenbk.bean.AddressBean;
import com.bridalix.queenbk.bean.CityBean;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;
import com.bridalix.queenbk.utils.Tools;
import com.bridalix.queenbk.view.WheelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_address_edit)
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    @InjectView
    EditText et_name;
    @InjectView
    EditText et_phone;
    @InjectView
    EditText et_address;
    @InjectView
    EditText et_number;
    @InjectView
    TextView tv_city;
    @InjectView
    Switch s_default;
    @InjectView
    Button btn_delete;

    /**
     * Null or empty for a new address; Tools.isNull(addressId) at save time chooses between insert
     * and update.
     */
    private String addressId;

    // 全国城市数据
    private String cityJson = "";

    // 城市数据
    WheelView wl_city;
    // 选择省的标识
    private int type = 0;
    // 选择的省市区
    CityBean shengBean;
    /**
     * Each CityBean's index is its position in the JSON array at its level, and initShiData and
     * initQuData use it to walk back into cityJson. Beans built in init from an existing address
     * get index 0 and carry only id and name.
     */
    CityBean shiBean;
    CityBean quBean;
    /**
     * onSelected subtracts this from the wheel's reported index, so selectedIndex 5 maps to data
     * position 3.
     */
    private static final int offset = 2;
    /**
     * Index into data of the wheel row currently selected; reset to 0 each time the popup opens.
     */
    private int selectPosition;
    PopupWindow popupWindow;
    TextView tv_sheng;
    TextView tv_shi;
    TextView tv_qu;
    TextView tv_sure;
    /**
     * One list is reused for all three levels: each init*Data call clears and refills it, and the
     * wheel is handed it again after each refill.
     */
    List<CityBean> data = new ArrayList<CityBean>();
    @InjectView
    RelativeLayout rl_page;

    @InjectInit
    private void init() {
        // A null extra means no address was passed in, which selects the add branch.
        AddressBean info = (AddressBean) getIntent().getSerializableExtra("addressInfo");
        if (info != null) {
            showTopTitle("编辑地址");
            // 编辑信息
            addressId = info.getaId();
            et_name.setText(info.getuName());
            et_phone.setText(info.getuPhone());
            et_address.setText(info.getDetail());
            et_number.setText(info.getZipCode());
            tv_city.setText(info.getProvinceName() + info.getCityName() + info.getAreaName());
            if(info.isDefault()){
              s_default.setChecked(true);
            }else{
              s_default.setChecked(false);
            }
            // Pre-filled beans let a save succeed without reopening the picker, since all three
            // ids are present. A non-null quBean also passes the region check.
            shengBean = new CityBean(0, info.getProvinceId(), info.getProvinceName());
            shiBean = new CityBean(0, info.getCityId(), info.getCityName());
            quBean = new CityBean(0, info.getAreaId(), info.getAreaName());
        } else {
            showTopTitle("添加新地址");
        }
        // The dialog covers the asset read and is dismissed on the UI thread once cityJson is set.
        DialogUtils.getInstance().show(this, "正在获取城市列表");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The file is read off the main thread, and the popup later reads the assigned
                // string on the UI thread.
                cityJson = Tools.getStringFromAssets(App.app, "area.json");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.getInstance().dismiss();
                    }
                });
            }
        }).start();
    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.tv_city:// 选择城市
            showChooseCityView();
            break;
        case R.id.btn_save:// 保存
            String uName = et_name.getText().toString();
            String uPhone = et_phone.getText().toString();
            String detail = et_address.getText().toString();
            String zipCode = et_number.getText().toString();
            // Checks run in order, and the first one that fails shows a toast and breaks out, so
            // no request is sent.
            if (TextUtils.isEmpty(uName)) {
                ToastUtil.showToast("请输入收件人姓名");
                break;
            }
            if (!Tools.validatePhone(uPhone)) {
                ToastUtil.showToast("请输入正确联系电话");
                break;
            }
            // quBean is null when no area has been picked: either for a new address, or after a
            // province is re-chosen, since step 0 clears it.
            if (quBean == null) {
                ToastUtil.showToast("请选择所在地区");
                break;
            }
            if (TextUtils.isEmpty(detail)) {
                ToastUtil.showToast("请输入详细地址");
                break;
            }
            // The postcode must be exactly six characters, so "10001" is rejected.
            if (TextUtils.isEmpty(zipCode) || zipCode.length() != 6) {
                ToastUtil.showToast("请输入正确邮政编码");
                break;
            }
            if (Tools.isNull(addressId)) {
                insertAddress(uName, uPhone, detail, zipCode);
            } else {
                updateAddress(uName, uPhone, detail, zipCode);
            }
            // The progress dialog is shown after posting, and either HTTP callback dismisses it.
            DialogUtils.getInstance().show(this);
            break;
        // 选择城市的popupwindow
        case R.id.v_bg:
            // Tapping the background closes the popup without writing tv_city; the next open
            // starts again from the province step.
            popupWindow.dismiss();
            break;
        // Each press advances one step. Step 0 commits the province and loads its cities, step 1
        // commits the city and loads its areas, step 2 commits the area and empties the wheel, and
        // step 3 writes the joined names into tv_city and closes.
        case R.id.tv_sure:
            if (type == 0) {
                type = 1;
                tv_sure.setText("选择");
                shengBean = data.get(selectPosition);
                // Clearing quBean and tv_city forces the user to pick down to area level again
                // before a save can pass validation.
                quBean = null;
                tv_city.setText("");
                tv_sheng.setText(shengBean.getName());
                tv_sheng.setVisibility(View.VISIBLE);
                initShiData();
                wl_city.setItems(data);
                // Moves the wheel back to its first row for the newly loaded list.
                wl_city.setSeletion(0);
            } else if (type == 1) {
                type = 2;
                tv_sure.setText("选择");
                shiBean = data.get(selectPosition);
                tv_shi.setText(shiBean.getName());
                tv_shi.setVisibility(View.VISIBLE);
                initQuData();
                wl_city.setItems(data);
                wl_city.setSeletion(0);
            } else if (type == 2) {
                type = 3;
                tv_sure.setText("完成");
                quBean = data.get(selectPosition);
                tv_qu.setText(quBean.getName());
                tv_qu.setVisibility(View.VISIBLE);
                // The wheel is emptied here because the next press only confirms the choice.
                wl_city.setItems(null);
                wl_city.setSeletion(0);
            } else if (type == 3) {
                type = 0;
                // Names are joined without separators, province first, then city, then area.
                tv_city.setText(shengBean.getName() + shiBean.getName() + quBean.getName());
                popupWindow.dismiss();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 初始化省数据
     */
    private void initShengData() {
        // Clearing first keeps earlier levels out. If parsing fails, the exception is printed and
        // the list holds whatever was added before the failure.
        data.clear();
        try {
            JSONArray shengArr = new JSONArray(cityJson);
            for (int i = 0; i < shengArr.length(); i++) {
                JSONObject obj = shengArr.optJSONObject(i);
                String provId = obj.optString("provId");
                String provName = obj.optString("provName");
                // The loop index i is kept as the bean's index so initShiData can find this
                // province again in the array.
                CityBean bean = new CityBean(i, provId, provName);
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化市数据
     */
    private void initShiData() {
        data.clear();
        try {
            JSONArray shengArr = new JSONArray(cityJson);
            // The province's array position comes from shengBean.getIndex(); a bean pre-filled in
            // init has index 0.
            JSONArray arrShi = shengArr.optJSONObject(shengBean.getIndex()).optJSONArray("cityList");
            for (int i = 0; i < arrShi.length(); i++) {
                JSONObject obj = arrShi.optJSONObject(i);
                String cityId = obj.optString("cityId");
                String cityName = obj.optString("cityName");
                CityBean bean = new CityBean(i, cityId, cityName);
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化区县数据
     */
    private void initQuData() {
        data.clear();
        try {
            JSONArray shengArr = new JSONArray(cityJson);
            JSONArray arrShi = shengArr.optJSONObject(shengBean.getIndex()).optJSONArray("cityList");
            // The city's position within the chosen province's cityList selects which areaList to
            // read.
            JSONArray arrQu = arrShi.optJSONObject(shiBean.getIndex()).optJSONArray("areaList");
            for (int i = 0; i < arrQu.length(); i++) {
                JSONObject obj = arrQu.optJSONObject(i);
                String areaId = obj.optString("areaId");
                String areaName = obj.optString("areaName");
                CityBean bean = new CityBean(i, areaId, areaName);
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup on each call: it resets the step and position, inflates the layout, loads
     * provinces into data and shows the popup anchored at the bottom of rl_page.
     */
    private void showChooseCityView() {
        selectPosition = 0;
        type = 0;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_choose_city, null);
        View v_bg = contentView.findViewById(R.id.v_bg);
        wl_city = (WheelView) contentView.findViewById(R.id.wl_city);
        tv_sheng = (TextView) contentView.findViewById(R.id.tv_item_0);
        tv_shi = (TextView) contentView.findViewById(R.id.tv_item_1);
        tv_qu = (TextView) contentView.findViewById(R.id.tv_item_2);
        tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

        initShengData();
        wl_city.setOffset(offset);
        wl_city.setItems(data);
        wl_city.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // Converts the wheel's index to a position in data by removing the padding rows.
                selectPosition = selectedIndex - offset;
            }
        });
        wl_city.setSeletion(0);
        v_bg.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_sheng.setOnClickListener(this);
        tv_shi.setOnClickListener(this);
        tv_qu.setOnClickListener(this);
        // 实现popupwindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置内容试图
        popupWindow.setContentView(contentView);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // The background drawable is set together with setFocusable so that the popup takes touch
        // and key input.
        popupWindow.setBackgroundDrawable(dw);
        // 获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 显示
        popupWindow.showAtLocation(rl_page, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the same fields as insertAddress plus the address id, under key 0 so the response
     * routes to the update branch.
     */
    private void updateAddress(String uName, String uPhone, String detail, String zipCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("id", addressId);
        params.put("name", uName);
        params.put("phone", uPhone);
        params.put("address", detail);
        params.put("zipCode", zipCode);
        params.put("provinceId", shengBean.getId());
        params.put("cityId", shiBean.getId());
        params.put("areaId", quBean.getId());
        // def is sent as "0" when the switch is on and "1" when it is off.
        params.put("def", s_default.isChecked()?"0":"1");
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/updateAddress", params, config, this);
    }
    
    /**
     * Sends a new address under key 2; there is no id because the address does not exist yet.
     */
    private void insertAddress(String uName, String uPhone, String detail, String zipCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        params.put("name", uName);
        params.put("phone", uPhone);
        params.put("address", detail);
        params.put("zipCode", zipCode);
        params.put("provinceId", shengBean.getId());
        params.put("cityId", shiBean.getId());
        params.put("areaId", quBean.getId());
        params.put("def", s_default.isChecked()?"0":"1");
        InternetConfig config = new InternetConfig();
        config.setKey(2);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/saveAddress", params, config, this);
    }

    /**
     * Dismisses the dialog, then branches on the request key. A 0000 code sets RESULT_OK so the
     * calling list reloads, and any other code goes to HttpUtils.handleResult. A JSON parse
     * failure is ignored with the dialog already closed.
     */
    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0://更新地址
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = jsonObj.optString("code");
                String msg = jsonObj.optString("message");
                if ("0000".equals(status)) {
                    ToastUtil.showToast("修改地址成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    HttpUtils.handleResult(this, status, msg);
                }
            } catch (JSONException e) {
            }
            break;
        case 2://插入地址
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = jsonObj.optString("code");
                String msg = jsonObj.optString("message");
                if ("0000".equals(status)) {
                    ToastUtil.showToast("添加地址成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    HttpUtils.handleResult(this, status, msg);
                }
            } catch (JSONException e) {
            }
            break;
        }
    }

    /**
     * Any transport failure for either request dismisses the dialog and shows the generic error
     * toast.
     */
    @InjectHttpErr
    private void httpResultError(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        ToastUtil.showToast(R.string.request_err);
    }
}
