/*
 * Turns a typed keyword into a gift search. The keyboard's search action, an Enter key press or a
 * tap on the search label each call search(), which opens ProductListActivity with the keyword.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.utils.ToastUtil;

/**
 * 搜索赠品
 * 
 * 按输入的文字打开赠品列表(giftType 2: 按名称搜索, 不限分类)
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_search)
public class SearchActivity extends BaseActivity {

	@InjectView
	EditText et_search;
	@InjectView
	TextView tv_search;

	@InjectInit
	private void init() {
		showTopTitle("搜索");
		// Covers both the soft keyboard's search action and a hardware Enter key. Only the
		// key-down event triggers, so one press does not search twice, and returning true consumes
		// the event.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String key = et_search.getText().toString();
		// Only a zero-length keyword is rejected; a keyword made of spaces is passed on as typed.
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showToast("请输入搜索关键字");
			return;
		}
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("giftType", 2);
		intent.putExtra("searchText", key);
		// sortId is sent as an empty string rather than left out of the intent.
		intent.putExtra("sortId", "");
		startActivity(intent);
	}
}
