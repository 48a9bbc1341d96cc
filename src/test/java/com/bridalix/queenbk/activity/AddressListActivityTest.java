/*
 * Robolectric tests of the address list and editor against the backend replacement. Each test logs
 * in as the same seeded user, who starts with one default address with id 501. Robolectric records
 * started activities instead of launching them, so the helpers start the editor by hand with the
 * intent the list fired. Results are handed back with receiveResult. Validation is checked by
 * toast text, and the store is read under the Backend.class lock.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.bean.AddressBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class AddressListActivityTest extends ScreenTest {

	/**
	 * The wait counts ListView children rather than adapter items, so the expected rows must all
	 * fit on screen.
	 */
	private static AddressListActivity list(boolean choose, int rows) {
		login("13800000001", "abc123");
		AddressListActivity a = start(AddressListActivity.class, new Intent().putExtra("isChooseAddress", choose));
		ListView lv = a.findViewById(R.id.lv_address);
		await(() -> lv.getChildCount() == rows);
		return a;
	}

	/**
	 * Index i is the ListView's i-th child, a visible row, not an adapter position.
	 */
	private static View row(Activity a, int i, int id) {
		return ((ListView) a.findViewById(R.id.lv_address)).getChildAt(i).findViewById(id);
	}

	private static String rowText(Activity a, int i, int id) {
		return ((TextView) row(a, i, id)).getText().toString();
	}

	private static AddressEditActivity edit(AddressListActivity a, Intent request) {
		AddressEditActivity e = start(AddressEditActivity.class, request);
		// This assumes the newest dialog is the one the editor opened when it started.
		await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the area list is read
		return e;
	}

	private static void save(AddressEditActivity e, String message) {
		click(e, R.id.btn_save);
		awaitToast(message);
	}

	@Test
	public void addressIsAddedAsTheOnlyDefaultAndTheOldOneDeleted() {
		AddressListActivity a = list(false, 1);
		assertEquals("北京市北京市朝阳区长安街1号", rowText(a, 0, R.id.tv_address));
		assertEquals(View.VISIBLE, row(a, 0, R.id.tv_default).getVisibility());

		click(a, R.id.btn_insert);
		Intent add = next(a);
		AddressEditActivity e = edit(a, add);
		// Each save with a missing or wrong field shows one message and keeps the editor open. The
		// expected toasts show the check order: name, phone, area, detail, then postal code.
		save(e, "请输入收件人姓名");
		type(e, R.id.et_name, "李四");
		type(e, R.id.et_phone, "1380000");
		save(e, "请输入正确联系电话");
		type(e, R.id.et_phone, "13900000003");
		save(e, "请选择所在地区");
		click(e, R.id.tv_city);
		View popup = e.popupWindow.getContentView();
		// Each number is how many rows the wheel turns before tv_sure confirms that level. A 0
		// only presses tv_sure, with no turn.
		for (int rows : new int[] {2, 1, 2, 0}) { // 浙江省, 宁波市, 鄞州区, 完成
			if (rows > 0) turnWheel(popup.findViewById(R.id.wl_city), rows);
			popup.findViewById(R.id.tv_sure).performClick();
		}
		assertEquals("浙江省宁波市鄞州区", text(e, R.id.tv_city));
		save(e, "请输入详细地址");
		type(e, R.id.et_address, "中山路8号");
		type(e, R.id.et_number, "3150");
		save(e, "请输入正确邮政编码");
		type(e, R.id.et_number, "315000");
		click(e, R.id.s_default);
		save(e, "添加地址成功");
		assertTrue(e.isFinishing());

		// The editor's result code is passed back by hand, and the list is then expected to reload
		// to two rows.
		shadowOf(a).receiveResult(add, shadowOf(e).getResultCode(), null);
		await(() -> ((ListView) a.findViewById(R.id.lv_address)).getChildCount() == 2);
		assertEquals("浙江省宁波市鄞州区中山路8号", rowText(a, 1, R.id.tv_address));
		// Saving with s_default set moves the default mark from the old row to the new one, so
		// only one row shows it.
		assertEquals(View.VISIBLE, row(a, 1, R.id.tv_default).getVisibility());
		assertEquals(View.GONE, row(a, 0, R.id.tv_default).getVisibility());

		// Deleting goes through a confirmation dialog. After the toast, the store no longer holds
		// id 501.
		row(a, 0, R.id.tv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除地址成功");
		await(() -> ((ListView) a.findViewById(R.id.lv_address)).getChildCount() == 1);
		assertEquals("李四", rowText(a, 0, R.id.tv_name));
		synchronized (Backend.class) {
			assertFalse(Backend.store.addresses.containsKey("501"));
		}
	}

	@Test
	public void addressIsEditedThenChosenForTheCaller() {
		AddressListActivity a = list(true, 1);
		row(a, 0, R.id.tv_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = next(a);
		AddressEditActivity e = edit(a, request);
		assertEquals("张三", text(e, R.id.et_name));
		assertEquals("北京市北京市朝阳区", text(e, R.id.tv_city));
		type(e, R.id.et_address, "长安街2号");
		save(e, "修改地址成功");
		// RESULT_OK is passed directly rather than read from the editor, as the add test does.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
		await(() -> ((ListView) a.findViewById(R.id.lv_address)).getChildCount() == 1
				&& rowText(a, 0, R.id.tv_address).endsWith("长安街2号"));
		assertEquals(View.VISIBLE, row(a, 0, R.id.tv_default).getVisibility());

		ListView lv = a.findViewById(R.id.lv_address);
		// In choose mode an item click ends the screen with RESULT_OK. The chosen AddressBean sits
		// in addressInfo and carries the edited detail.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AddressBean chosen = (AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("addressInfo");
		assertEquals("501", chosen.getaId());
		assertEquals("长安街2号", chosen.getDetail());
	}

	@Test
	public void aProvinceChosenWithoutItsCityAndAreaIsNotSavedWithTheOldArea() {
		AddressListActivity a = list(false, 1);
		row(a, 0, R.id.tv_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AddressEditActivity e = edit(a, next(a));
		click(e, R.id.tv_city);
		View popup = e.popupWindow.getContentView();
		// Only the province level is confirmed before the popup closes through its background, so
		// the area stays incomplete. The save is refused and the stored province of 501 keeps its
		// seeded value.
		turnWheel(popup.findViewById(R.id.wl_city), 2); // 浙江省
		popup.findViewById(R.id.tv_sure).performClick();
		popup.findViewById(R.id.v_bg).performClick();
		save(e, "请选择所在地区");
		synchronized (Backend.class) {
			assertEquals("110000", Backend.store.addresses.get("501").provinceId);
		}
	}

	@Test
	public void savingAnAddressDeletedMeanwhileShowsTheServerMessage() {
		AddressListActivity a = list(false, 1);
		row(a, 0, R.id.tv_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AddressEditActivity e = edit(a, next(a));
		// The address is deleted straight through the server while the editor is open. The save
		// then shows the server's message and the editor stays open.
		post("user/deleteAddress", "id", "501");
		save(e, "地址不存在");
		assertFalse(e.isFinishing());
	}
}
