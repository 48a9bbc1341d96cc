/*
 * Drives the profile screen of a logged-in user from start to finish. open() logs in and waits for
 * the server's nickname to appear, and birthday() picks a date and reads back the star sign the
 * screen works out from it. One test edits nickname, email, birthday and portrait (album pick,
 * then crop) and saves. It then checks both the login user held by App and a freshly started
 * screen. The other test checks the email check and the star sign on each side of sign boundaries.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
public class PersonalInfoActivityTest extends ScreenTest {

	/**
	 * Login has to come first so the screen can load this user's profile. The wait on the nickname
	 * makes sure that load has finished before any field is read or typed.
	 */
	private PersonalInfoActivity open() {
		login("13800000001", "abc123");
		PersonalInfoActivity a = start(PersonalInfoActivity.class);
		await(() -> "小投".equals(text(a, R.id.tv_nickname)));
		return a;
	}

	/** Picks a date in the birthday dialog as a user would and answers the star sign shown. */
	private static String birthday(PersonalInfoActivity a, int year, int month, int day) {
		pickDate(a, R.id.act_personal_info_select_birthday, year, month, day);
		return text(a, R.id.act_personal_info_star);
	}

	@Test
	public void profileIsEditedWithAPictureSavedAndShownAgain() throws Exception {
		PersonalInfoActivity a = open();
		assertEquals("demo@example.com", text(a, R.id.et_email));
		assertEquals("1990-1-1", text(a, R.id.act_personal_info_birthday));
		type(a, R.id.et_nickname, "投资达人");
		assertEquals("投资达人", text(a, R.id.tv_nickname));
		type(a, R.id.et_email, "new@example.com");
		assertEquals("水瓶座", birthday(a, 1992, 1, 25));

		// the photo popup: album, then the crop of the picked picture
		File pic = new File(a.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(a, R.id.iv_portrait);
		// Choosing the album has to close the popup before the pick intent is checked.
		a.popupWindow.getContentView().findViewById(R.id.btn_albums).performClick();
		assertFalse(a.popupWindow.isShowing());
		Intent gallery = next(a);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returning the picked file as the pick result makes the activity start the crop. The crop
		// is expected to be 200 pixels wide and to write its output over that same file.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Intent crop = next(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(pic), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// No data intent is returned with the crop result, yet the activity is expected to hold a
		// bitmap afterwards.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(a.mBitmap != null);

		// Saving has to succeed for the activity to finish. The stored portrait path contains the
		// user id 10001 followed by a dash.
		click(a, R.id.btn_save);
		awaitToast("用户信息保存成功");
		assertTrue(a.isFinishing());
		assertEquals("投资达人", App.app.getLoginUser().getNickName());
		assertTrue(App.app.getLoginUser().getuPortrait().contains("/static/avatar/10001-"));

		// A second screen loads the profile again, so these checks prove the edits were stored and
		// not just kept in the first screen.
		PersonalInfoActivity again = start(PersonalInfoActivity.class);
		await(() -> "投资达人".equals(text(again, R.id.tv_nickname)));
		assertEquals("new@example.com", text(again, R.id.et_email));
		assertEquals("1992-1-25", text(again, R.id.act_personal_info_birthday));
		assertEquals("水瓶座", text(again, R.id.act_personal_info_star));
	}

	@Test
	public void badEmailIsRefusedAndStarSignsFollowTheirBoundaryDays() {
		PersonalInfoActivity a = open();
		// A malformed address stops the save with a message, and the screen stays open.
		type(a, R.id.et_email, "not-a-mail");
		click(a, R.id.btn_save);
		awaitToast("请输入正确电子邮箱");
		assertFalse(a.isFinishing());
		// Each row is month, day and expected sign. 1-19 against 1-20 and 4-19 against 4-20 sit on
		// the two sides of a boundary, and 12-22 falls in the same sign as 1-19.
		String[][] days = {{"1", "19", "魔羯座"}, {"1", "20", "水瓶座"}, {"4", "19", "白羊座"}, {"4", "20", "金牛座"}, {"12", "22", "魔羯座"}};
		for (String[] d : days)
			assertEquals(d[0] + "-" + d[1], d[2], birthday(a, 2000, Integer.parseInt(d[0]), Integer.parseInt(d[1])));
	}
}
