/*
 * Tests the find-detail screen for an event and for a pick, with their product lists, collecting
 * and opening a product, and also the subject detail and subject list screens. open starts the
 * screen with its type and id extras and waits until product names show, reading names and rows
 * through ProductListActivityTest. Collecting first demands a login, then records the gift on the
 * server, which is checked through the collect/my request.
 */
package com.bridalix.queenbk.activity;

import static com.bridalix.queenbk.activity.ProductListActivityTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import com.bridalix.queenbk.utils.Constants;
import org.junit.Test;

public class FindDetailActivityTest extends ScreenTest {

	static FindDetailActivity open(int type, String id) {
		Intent i = new Intent(App.app, FindDetailActivity.class).putExtra("mainFindType", type).putExtra("mainFindId", id);
		FindDetailActivity a = start(FindDetailActivity.class, i);
		// Product names appear only after the server answers.
		await(() -> !ProductListActivityTest.names(a).isEmpty());
		return a;
	}

	static String header(FindDetailActivity a, int id) {
		// The list's first child is the header, and the wanted view sits under the first child of
		// its first child.
		ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lv_product)).getChildAt(0);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void eventAndPickShowTheirProducts() {
		FindDetailActivity e = open(Constants.Code.MAIN_FIND_EVENT, "A1");
		assertEquals("活动规则", header(e, R.id.tv_rule_title));
		assertEquals(2, ProductListActivityTest.names(e).size());
		item(e, 1).performClick();
		// A product opens with its gift id.
		assertEquals("102", next(e).getStringExtra("giftId"));
		item(e, 0).findViewById(R.id.iv_collect).performClick();
		// When logged out, collecting opens the login screen instead.
		awaitToast("请先登录");
		assertEquals(LoginActivity.class.getName(), next(e).getComponent().getClassName());
		login("13800000001", "abc123");
		item(e, 0).findViewById(R.id.iv_collect).performClick();
		awaitToast("收藏成功");
		// The server's collection now holds the first event product, gift 106.
		assertEquals("106", post("collect/my", "userId", "10001").optJSONArray("data").optJSONObject(0).optString("giftId"));

		FindDetailActivity r = open(Constants.Code.MAIN_FIND_CHOICE, "R1");
		assertEquals("数码精选", header(r, R.id.tv_desc));
		assertEquals(3, ProductListActivityTest.names(r).size());
		item(r, 2).performClick();
		assertEquals("110", next(r).getStringExtra("giftId"));
	}

	@Test
	public void subjectDetailListsItsDocumentsAndTheListOpensIt() {
		SubjectDetailActivity s = start(SubjectDetailActivity.class,
				new Intent(App.app, SubjectDetailActivity.class).putExtra("targetId", "T6A"));
		await(() -> text(s, R.id.tv_subject_name).equals("中期经营借款A"));
		assertEquals("6个月", text(s, R.id.tv_cycle));
		GridView docs = s.findViewById(R.id.gv_subject_data);
		// Eleven document entries, read through the adapter.
		assertEquals(11, docs.getAdapter().getCount());
		assertEquals("房产证展示", docs.getAdapter().getItem(0).toString());
		// Opening a document starts an ACTION_VIEW intent on its file URL.
		docs.performItemClick(null, 0, 0);
		Intent view = next(s);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("doc-T6A-fangChanZheng.png"));

		SubjectListActivity l = start(SubjectListActivity.class);
		ListView rows = l.findViewById(R.id.lv_subject);
		// The subject list's adapter holds 10 rows.
		assertEquals(10, rows.getAdapter().getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent open = next(l);
		assertEquals(SubjectDetailActivity.class.getName(), open.getComponent().getClassName());
		// The list's intent carries no "targetId", and the detail screen it opens then reports
		// that the subject does not exist.
		assertNull(open.getStringExtra("targetId"));
		start(SubjectDetailActivity.class, open);
		awaitToast("标的不存在");
	}
}
