/*
 * Checks the main screen's five tabs: each radio button shows exactly one fragment, the user tab
 * asks for login when nobody is logged in, and back must be pressed twice within a short window to
 * leave. Fragments are found by their tags "0" to "4". The main looper is idled after each switch
 * so that fragment transactions commit before shown() looks at them.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.fragment.MainFindFragment;
import com.bridalix.queenbk.fragment.MainHomeFragment;
import com.bridalix.queenbk.fragment.MainSafeFragment;
import com.bridalix.queenbk.fragment.MainSortFragment;
import com.bridalix.queenbk.fragment.MainUserFragment;

import com.bridalix.queenbk.utils.Constants;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends ScreenTest {

	/** The fragment now on show: the only one added and not hidden. */
	private static Fragment shown(MainActivity a) {
		// Walks all five tags and fails if more than one added fragment is visible; returns null
		// when none is added or visible.
		Fragment f = null;
		for (String tag : new String[] {"0", "1", "2", "3", "4"}) {
			Fragment x = a.getSupportFragmentManager().findFragmentByTag(tag);
			if (x != null && !x.isHidden()) {
				assertNull("two tabs shown", f);
				f = x;
			}
		}
		return f;
	}

	private static void back(MainActivity a) {
		// Calls onKeyDown directly with a back key-down event, which is the path the double-back
		// check goes through.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchAndUserTabAsksForLoginAndDoubleBackLeaves() {
		// With no user set, tapping the user tab starts the login screen instead of showing its
		// fragment.
		App.app.setUser(null);
		MainActivity a = start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainHomeFragment);
		click(a, R.id.rb_safe);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainSafeFragment);
		click(a, R.id.rb_find);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainFindFragment);
		click(a, R.id.rb_search);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainSortFragment);

		click(a, R.id.rb_user);
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for a result with the login request code; logging in through the
		// backend and handing back RESULT_OK lets the user tab show.
		assertEquals(Constants.Code.REQUEST_CODE_LOGIN, login.requestCode);
		login("13800000001", "abc123");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainUserFragment);

		// The first back press only shows the press-again toast; a second press right after it
		// finishes the activity.
		back(a);
		assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelledLoginReturnsToTheTabAndALateSecondBackStays() {
		App.app.setUser(null);
		MainActivity a = start(MainActivity.class);
		click(a, R.id.rb_find);
		click(a, R.id.rb_user);
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		// A cancelled login puts the selection back on the tab chosen before, here the find tab,
		// for both the fragment and its radio button.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof MainFindFragment);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_find)).isChecked());

		back(a);
		// Idling the main looper for 3.1 seconds lets the first press's window lapse, so the next
		// press counts as a first press again and only the third one finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}
}
