/*
 * Fills in the profile screen for user 10002, choosing sex with a wheel popup and the birthday
 * with a date picker. It checks the star sign derived from the date, the email check, and that
 * saved fields reach both the logged-in user and the server's user info. turnWheel and pickDate
 * come from the shared test base.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.view.WheelView;

import org.json.JSONObject;
import org.junit.Test;

public class PerfectUserInfoActivityTest extends ScreenTest {

	@Test
	public void profileIsSavedOnTheServerAndKept() throws Exception {
		login("13800000002", "abc123");
		PerfectUserInfoActivity a = start(PerfectUserInfoActivity.class);
		type(a, R.id.et_nickname, "小王");
		type(a, R.id.et_mail, "wang@example.com");
		click(a, R.id.tv_sex);
		PopupWindow popup = shadowOf(App.app).getLatestPopupWindow();
		WheelView wheel = popup.getContentView().findViewById(R.id.wl_default);
		// Turning the wheel one step selects its second entry, which the sex field shows once
		// confirmed.
		turnWheel(wheel, 1);
		popup.getContentView().findViewById(R.id.tv_sure).performClick();
		assertEquals("女", text(a, R.id.tv_sex));
		assertFalse(popup.isShowing());
		pickDate(a, R.id.tv_birthday, 1992, 1, 20);
		assertEquals("1992-1-20", text(a, R.id.tv_birthday));
		// The star sign is derived from the picked month and day, here 20 January.
		assertEquals("水瓶座", text(a, R.id.tv_constellation));
		click(a, R.id.btn_in);
		await(a::isFinishing);
		assertEquals("小王", App.app.getLoginUser().getNickName());
		JSONObject info = post("user/info", "userId", "10002").getJSONObject("data");
		assertEquals("小王", info.getString("nikeName"));
		assertEquals("wang@example.com", info.getString("email"));
		assertEquals("女", info.getString("sex"));
		assertEquals("1992-1-20", info.getString("birthday"));
		assertEquals("水瓶座", info.getString("constellation"));
	}

	@Test
	public void starSignBoundariesAndBadEmail() throws Exception {
		login("13800000002", "abc123");
		PerfectUserInfoActivity a = start(PerfectUserInfoActivity.class);
		// Each case gives month, day and the expected sign around sign boundaries; the assertion
		// message names a failing date as month-day.
		String[][] days = {{"1", "19", "魔羯座"}, {"4", "20", "金牛座"}, {"12", "22", "魔羯座"}};
		for (String[] d : days) {
			pickDate(a, R.id.tv_birthday, 1990, Integer.parseInt(d[0]), Integer.parseInt(d[1]));
			assertEquals(d[0] + "-" + d[1], d[2], text(a, R.id.tv_constellation));
		}
		type(a, R.id.et_mail, "wang@example");
		click(a, R.id.btn_in);
		awaitToast("请输入正确电子邮箱");
		assertFalse(a.isFinishing());
		// The bad email stops the save before any request, so the server's birthday stays blank
		// although dates were picked.
		assertEquals("", post("user/info", "userId", "10002").getJSONObject("data").getString("birthday"));
	}
}
