/*
 * Lists the logged-in user's gifts in pages of 10. A RadioGroup picks type 1 or type 0, and
 * pull-to-refresh either reloads or fetches the next page. Each switch or pull sets type and page
 * before getGiftList posts them. The shared httpResult replaces or extends the list and rolls page
 * back when a request fails. The adapter gets both the data list and mHandler, so rows can ask the
 * activity to toggle an item's open state.
 */
package com.bridalix.queenbk.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.GiftAdapter;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.GiftBean;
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

@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_my_gift)
public class MyGiftActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@InjectView
	RadioGroup rg_gift;
	@InjectView(down = true, pull = true)
	ListView lv_gift;

	List<GiftBean> data = new ArrayList<GiftBean>();
	GiftAdapter adapter;
	/**
	 * getGiftList reads these fields when it builds the request. page is raised before a load-more
	 * request, so it always names the page being asked for.
	 */
	private int type = 1;
	private int page = 1;

	@InjectInit
	private void init() {
		showTopTitle("我的赠品");
		rg_gift.setOnCheckedChangeListener(this);
		adapter = new GiftAdapter(this, data, mHandler);
		lv_gift.setAdapter(adapter);
		getGiftList();
		DialogUtils.getInstance().show(this);
	}

	// Toggles the open state of the item at msg.arg1
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries a row position in arg1. That GiftBean's open flag is flipped and
			// the whole list is redrawn.
			if (msg.what == 0) {
				int position = msg.arg1;
				boolean isOpen = data.get(position).isOpen();
				data.get(position).setOpen(!isOpen);
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.rb_left:
			// The list is emptied and redrawn before the request, so rows of the other type do not
			// linger while the new ones load.
			data.clear();
			adapter.notifyDataSetChanged();
			type = 1;
			page = 1;
			getGiftList();
			DialogUtils.getInstance().show(this);
			break;

		case R.id.rb_right:
			data.clear();
			adapter.notifyDataSetChanged();
			type = 0;
			page = 1;
			getGiftList();
			DialogUtils.getInstance().show(this);
			break;

		default:
			break;
		}
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			page++;
			getGiftList();
			break;

		case 2:
			page = 1;
			getGiftList();
			break;

		default:
			break;
		}
	}

	private void getGiftList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", App.app.getLoginUser().getuId());
		params.put("type", "" + type);
		params.put("pageSize", "" + 10);
		params.put("curPage", "" + page);

		InternetConfig config = new InternetConfig();
		config.setKey(0);
		HttpUtils
				.post("https://203.0.113.10:8090/queenbkmgr/rest/searchgift/getOwnerMerchantGift",
						params, config, this);
	}

	@InjectHttp
	private void httpResult(ResponseEntity entry) {
		DialogUtils.getInstance().dismiss();
		LogUtil.e(entry.toString());
		// Both refresh indicators are stopped on every reply, since either kind of pull may have
		// started the request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		if (entry.getStatus() == 0) {
			String jsonString = entry.getContentAsString();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = jsonObj.optString("code");
				String msg = jsonObj.optString("message");
				if ("0000".equals(status)) {
					switch (entry.getKey()) {
					case 0:
						// A page-1 reply replaces the list and any later page appends to it. The
						// type sent with the request decides how GiftBean parses the rows.
						if (page == 1) {
							data.clear();
						}
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						data.addAll(GiftBean.getGiftListByJson(jsonArray, (String) entry.getParams().get("type")));
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				} else {
					HttpUtils.handleResult(this, status, msg);
					// Every failure path steps page back. For example, a failed load of page 3
					// leaves page at 2, so the next pull asks for page 3 again; page never drops
					// below 1.
					if (page > 1) page--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.request_err);
				if (page > 1) page--;
			}
		} else {
			ToastUtil.showToast(R.string.request_err);
			if (page > 1) page--;
		}
	}
}
