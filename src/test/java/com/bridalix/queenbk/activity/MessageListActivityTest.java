/*
 * Starts each screen directly and checks its title; the message list is awaited because it loads
 * from the backend, while the static pages are checked right after start.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;

import org.junit.Test;

/** The message centre, the points page and the safety pages. */
public class MessageListActivityTest extends ScreenTest {

	@Test
	public void messagesAreClearedAndPulledAgain() {
		MessageListActivity a = start(MessageListActivity.class);
		assertEquals("消息中心", text(a, R.id.tv_top_title));
		ListView lv = a.findViewById(R.id.lv_msg);
		// Five messages load, clearing empties the list, and a pull-down refresh shows the same
		// five again.
		await(() -> lv.getChildCount() == 5);
		assertEquals("清空", text(a, R.id.tv_right_btn));
		click(a, R.id.tv_right_btn);
		await(() -> lv.getChildCount() == 0);
		pull(lv, true);
		await(() -> lv.getChildCount() == 5);
	}

	@Test
	public void pointsAndSafetyPagesShowTheirContent() {
		IntegralActivity p = start(IntegralActivity.class);
		assertEquals("积分", text(p, R.id.tv_top_title));

		SafeActivity s = start(SafeActivity.class);
		assertEquals("安全保证", text(s, R.id.tv_top_title));
		click(s, R.id.ll_safe_desc);
		SafeDescActivity d = start(SafeDescActivity.class, next(s));
		assertEquals("理财保障", text(d, R.id.tv_top_title));
		ImageView photo = d.findViewById(R.id.iv_photo);
		int width = d.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, photo.getLayoutParams().width);
		// The photo takes the full screen width and 6.21875 times that as height, truncated to
		// int; on a 320-pixel-wide screen that is 1990.
		assertEquals((int) (6.21875f * width), photo.getLayoutParams().height);
		assertEquals(R.drawable.safe_desc, shadowOf(photo.getDrawable()).getCreatedFromResId());

		// The image page shows whatever drawable id it receives in the safeImg extra.
		SafeImgActivity i = start(SafeImgActivity.class, new Intent().putExtra("safeImg", R.drawable.user_auth_icon));
		assertEquals("安全", text(i, R.id.tv_top_title));
		assertEquals(R.drawable.user_auth_icon, shadowOf(((ImageView) i.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
	}
}
