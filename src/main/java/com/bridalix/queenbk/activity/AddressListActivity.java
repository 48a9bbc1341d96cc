/*
 * Shows the user's saved addresses and either manages them or, when isChooseAddress is set,
 * returns a tapped one to the caller. Row actions from AddressAdapter arrive as Handler messages
 * carrying the row index in arg1: edit opens AddressEditActivity for a result, and delete asks for
 * confirmation before posting. Both requests share one callback, keyed 0 for the full list and 1
 * for delete. An OK result from the editor clears and reloads the list, and leaving through back
 * or the title button returns the current list.
 */
package com.bridalix.queenbk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.AddressAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.AddressBean;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.DialogUtils;
import com.bridalix.queenbk.utils.HttpUtils;
import com.bridalix.queenbk.utils.LogUtil;
import com.bridalix.queenbk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_address_list)
public class AddressListActivity extends BaseActivity {

    @InjectView
    ListView lv_address;

    ArrayList<AddressBean> data = new ArrayList<AddressBean>();
    AddressAdapter adapter;
    /**
     * Set from each handler message and read later by deleteAddress and the delete response, so it
     * always refers to the last row acted on.
     */
    private int selectPosition;
    // 是否点击item选择地址
    boolean isChooseAddress;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stored before the switch so that the confirm button's callback still knows which row
            // to delete.
            selectPosition = msg.arg1;
            switch (msg.what) {
            case Constants.Code.ADDRESS_EDIT:// 编辑
                Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                intent.putExtra("addressInfo", data.get(selectPosition));
                startActivityForResult(intent, Constants.Code.REQUEST_CODE_UPDATE_ADDRESS);
                break;
            case Constants.Code.ADDRESS_DELETE:// 删除
              AlertDialog.Builder builder = new AlertDialog.Builder(AddressListActivity.this);
              builder.setTitle("删除确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        // The delete request goes out under key 1, and the progress dialog then
                        // waits for the response.
                        deleteAddress();
                        DialogUtils.getInstance().show(AddressListActivity.this);
                      }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    });
              builder.create().show();
              break;
            }
        }
    };

    @InjectInit
    private void init() {
        showTopTitle("地址管理");
        // Defaults to false, in which case row taps do nothing.
        isChooseAddress = getIntent().getBooleanExtra("isChooseAddress", false);
        adapter = new AddressAdapter(this, data, mHandler);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isChooseAddress) {
                    Intent intent = new Intent();
                    // Returns the tapped AddressBean under "addressInfo" with RESULT_OK and
                    // closes.
                    intent.putExtra("addressInfo", data.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // 获取所有地址
        getAllAddress();
        DialogUtils.getInstance().show(this);
    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_insert:// 添加收货地址
            startActivityForResult(new Intent(this, AddressEditActivity.class), Constants.Code.REQUEST_CODE_UPDATE_ADDRESS);
            break;
        default:
            break;
        }
    }

    /**
     * The title bar's left button sets the result before finishing, so the caller receives the
     * list.
     */
    @InjectMethod(value = { @InjectListener(ids = R.id.iv_left_btn, listeners = OnClick.class) })
    public void leftClick(final View v) {
        switch (v.getId()) {
        case R.id.iv_left_btn:
            resultData();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the back key, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            resultData();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resultData() {
        Intent intent = new Intent();
        // The whole current list is returned under "addressListInfo" with RESULT_OK, even when it
        // is empty.
        intent.putExtra("addressListInfo", data);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result from the edit screen triggers a reload. Clearing first and notifying
        // the adapter keeps the reply from being appended to old rows.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Code.REQUEST_CODE_UPDATE_ADDRESS) {
            data.clear();
            adapter.notifyDataSetChanged();
            // 获取所有地址
            getAllAddress();
            DialogUtils.getInstance().show(this);
        }
    }
    
    // 获取所有地址
    private void getAllAddress() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", App.app.getLoginUser().getuId());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/address", params, config, this);
    }
    
    // 删除地址
    private void deleteAddress() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Looks up the row chosen in the last handler message.
        params.put("id", data.get(selectPosition).getaId());
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUtils.post("https://203.0.113.10:8090/queenbkmgr/rest/user/deleteAddress", params, config, this);
    }

    @InjectHttpOk
    private void httpResultOk(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtil.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:// 获取所有地址
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = jsonObj.optString("code");
                String msg = jsonObj.optString("message");
                if ("0000".equals(status)) {
                    JSONArray jsonArray = jsonObj.optJSONArray("data");
                    // addAll appends, so this relies on data being cleared before each reload;
                    // otherwise every row would appear twice.
                    data.addAll(AddressBean.getAllAddressByJson(jsonArray));
                    adapter.notifyDataSetChanged();
                } else {
                    HttpUtils.handleResult(this, status, msg);
                }
            } catch (JSONException e) {
                ToastUtil.showToast(R.string.request_err);
            }
            break;
        case 1://删除地址
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = jsonObj.optString("code");
                String msg = jsonObj.optString("message");
                if ("0000".equals(status)) {
                    ToastUtil.showToast("删除地址成功");
                    // After the server confirms, the row is removed locally by position and
                    // nothing is fetched again.
                    data.remove(selectPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    HttpUtils.handleResult(this, status, msg);
                }
            } catch (JSONException e) {
                ToastUtil.showToast(R.string.request_err);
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
