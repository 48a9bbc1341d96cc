package com.bridalix.queenbk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.bean.UserBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend replacement, starts screens with their callers' intents and waits for the server's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	public static final String URL = "https://203.0.113.10:8090/queenbkmgr/rest/";

	@Before
	public void startBackend() {
		Backend.start();
		Backend.reset();
	}

	/** The loading dialog is one static Dialog: left open by a test, it would keep that test's screen (a dead window). */
	@After
	public void closeLoadingDialog() {
		com.bridalix.queenbk.utils.DialogUtils.getInstance().dismiss();
	}

	/** Runs the main looper until the condition holds (the server answers on a worker thread). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the latest toast says this text. */
	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(App.app, screen));
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Clicks the view that opens a date picker, picks this day (month 1 to 12) as a user would and lets it settle. */
	protected static void pickDate(Activity a, int id, int year, int month, int day) {
		click(a, id);
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a wheel (view.WheelView) up by this many rows, holds, lets go and lets it settle on its row. */
	protected static void turnWheel(View wheel, int rows) {
		shadowOf(Looper.getMainLooper()).idle();
		int row = wheel.getHeight() / 5, y = wheel.getHeight();
		long t = android.os.SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++)
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, 10, y - row * rows * i / 10, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_MOVE, 10, y - row * rows, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, y - row * rows, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** Drags a pull-to-refresh list down from its top (refresh) or up at its bottom (load more) and lets go. */
	protected static void pull(View list, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		int from = down ? 100 : 400, by = down ? 20 : -20;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 15; i++)
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 10, from + by * i, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 320, android.view.MotionEvent.ACTION_UP, 10, from + by * 15, 0));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Posts to the server as the app does and answers the envelope. */
	protected static JSONObject post(String path, String... kv) {
		try {
			JSONObject body = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
			HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in through the server and keeps the user in the app, as LoginActivity does. */
	protected static UserBean login(String phone, String password) {
		try {
			JSONObject r = post("user/slogin", "phone", phone, "password", password);
			UserBean user = UserBean.getUserInfoByJson(r.getJSONObject("data"));
			App.app.setUser(user);
			return user;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
