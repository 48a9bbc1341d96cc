/*
 * Checks the profile screen and its second screen of choices. The first screen loads the user from
 * the server, then starts the second with the details as an extra. The second fills its wheels
 * from a dictionary fetched from the server and, on save, returns the saved details as a
 * serializable result. The first screen takes that result back and then saves the nickname. The
 * second test holds the backend lock, so the dictionary has not arrived when the choices are made.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserMoreBean;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;

public class UserInfoActivityTest extends ScreenTest {

	/** Turns the open popup's wheel by rows and taps its 确定/选择/完成. */
	private static void choose(UserInfoMoreActivity m, int wheel, int rows) {
		// Reads the popup's content view, so it must be called while a popup is open. With rows 0
		// the wheel is left alone, and the tap confirms the row already shown.
		View popup = m.popupWindow.getContentView();
		if (rows > 0) turnWheel(popup.findViewById(wheel), rows);
		popup.findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void olderProfileScreensLoadAndSaveWithTheDictionaryChoices() throws Exception {
		login("13800000001", "abc123");
		UserInfoActivity a = start(UserInfoActivity.class);
		await(() -> "张三".equals(text(a, R.id.et_username)));
		assertEquals("小投", text(a, R.id.et_nickname));
		assertEquals("13800000001", text(a, R.id.tv_phone));

		click(a, R.id.ll_more);
		Intent more = next(a);
		UserInfoMoreActivity m = start(UserInfoMoreActivity.class, more);
		assertEquals("男", text(m, R.id.tv_sex));
		assertEquals("1990-1-1", text(m, R.id.tv_birthday));
		// The choices are only made once the five degrees have loaded; before that they change
		// nothing, as the second test shows.
		await(() -> m.data_degrees.size() == 5);
		click(m, R.id.ll_degrees);
		// Two rows down the degree wheel reaches the entry the next line checks, and confirming
		// closes the popup.
		choose(m, R.id.wl_default, 2);
		assertEquals("本科", text(m, R.id.tv_degrees));
		assertFalse(m.popupWindow.isShowing());
		click(m, R.id.ll_profession);
		// After one turn and a tap, the popup is still open and its first item names the chosen
		// primary industry; two more confirmations settle the sub-industry that the label then
		// shows.
		choose(m, R.id.wl_city, 1);
		assertEquals("信息技术", ((android.widget.TextView) m.popupWindow.getContentView().findViewById(R.id.tv_item_0)).getText().toString());
		choose(m, R.id.wl_city, 1);
		choose(m, R.id.wl_city, 0);
		assertEquals("互联网", text(m, R.id.tv_profession));
		click(m, R.id.btn_save);
		awaitToast("保存成功");
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		UserMoreBean back = (UserMoreBean) shadowOf(m).getResultIntent().getSerializableExtra("userMoreInfo");
		// The result carries the sub-industry's id as well as its name.
		assertEquals("0211005", back.getSecondProfessionId());
		JSONObject info = post("user/info", "userId", "10001").getJSONObject("data");
		assertEquals("本科", info.getString("educationName"));
		assertEquals("信息技术", info.getString("primaryIndustryName"));
		assertEquals("互联网", info.getString("subIndustryName"));
		assertEquals("男", info.getString("sex"));

		// Hands the second screen's result back to the first by hand, since Robolectric does not
		// deliver it between screens started separately.
		shadowOf(a).receiveResult(more, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		type(a, R.id.et_nickname, "老投");
		click(a, R.id.tv_right_btn);
		awaitToast("用户信息保存成功");
		assertTrue(a.isFinishing());
		assertEquals("老投", App.app.getLoginUser().getNickName());
		assertEquals("老投", post("user/info", "userId", "10001").getJSONObject("data").getString("nikeName"));
	}

	@Test
	public void choosingBeforeTheDictionaryHasComeChangesNothing() {
		synchronized (Backend.class) { // the server answers the dictionary only after this block
			UserInfoMoreActivity m = start(UserInfoMoreActivity.class, new Intent(App.app, UserInfoMoreActivity.class)
					.putExtra("userMoreInfo", new UserMoreBean("男", "1990-1-1", "摩羯座", "", "本科", 0, "", "", 0, "", "学生")));
			click(m, R.id.ll_profession);
			choose(m, R.id.wl_city, 0);
			// Neither confirmation changes the text set from the extra, because the wheels have no
			// dictionary to choose from yet.
			assertEquals("学生", text(m, R.id.tv_profession));
			click(m, R.id.ll_degrees);
			choose(m, R.id.wl_default, 0);
			assertEquals("本科", text(m, R.id.tv_degrees));
		}
	}
}
