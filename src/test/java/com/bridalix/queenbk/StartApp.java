/*
 * Follows the launch path a user sees under Robolectric. It resolves the manifest's launcher
 * intent, starts that activity, pages the guide's ViewPager to its last page and clicks its start
 * button. It then starts the recorded next activity, waits until the product list holds data rows
 * and visible images have loaded, draws the decor view into a bitmap and writes it beside the
 * resource APK. Native graphics mode makes the drawing produce real pixels. At xhdpi, which is 2
 * pixels per dp, the qualifiers give a 720 by 1280 pixel screen.
 */
package com.bridalix.queenbk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalix.queenbk.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start (not part of the test suite): the backend replacement, then the launcher activity of the
 * manifest, through the guide to the main screen; saves a screenshot to start.png in the build
 * directory and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ScreenTest {

	@Test
	public void startsTheApp() throws Exception {
		Intent launcher = App.app.getPackageManager().getLaunchIntentForPackage(App.app.getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity in the manifest", launcher);
		Activity guide = launch(launcher);
		System.out.println("[start] " + guide.getClass().getSimpleName() + ": " + texts(guide));

		ViewPager pager = guide.findViewById(R.id.vp_pager);
		// The loop starts at 1 because page 0 shows first. Pages are set without animation, and
		// the looper is drained after each one so the pager lays out the new page.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View start = null;
		// The ViewPager also keeps neighbouring pages as children, so the page on screen is the
		// one whose left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) start = page.findViewById(R.id.rl_start);
		}
		assertTrue("the last guide page shows no start button", start != null && start.isShown());
		System.out.println("[start] " + guide.getClass().getSimpleName() + ", last page: " + texts(guide));
		start.performClick();
		// Robolectric records started intents instead of launching them, so the next screen is
		// started by hand from this intent.
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertNotNull("the guide opened nothing", next);

		Activity main = launch(next);
		ListView products = main.findViewById(R.id.lv_product);
		// The adapter count includes the ListView's header and footer views, so data has arrived
		// only once the count exceeds them.
		await(() -> products.getAdapter() != null
				&& products.getAdapter().getCount() > products.getHeaderViewsCount() + products.getFooterViewsCount());
		// give the image loader a moment to show the pictures the server serves
		long end = System.currentTimeMillis() + 5000;
		// The wait ends early once no shown ImageView lacks both a drawable and a background.
		// After five seconds the screenshot is taken anyway.
		while (System.currentTimeMillis() < end && !imagesShown(main.getWindow().getDecorView())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		View decor = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// the build directory, as the Robolectric config of the build names it
		Properties config = new Properties();
		// The unit-test classpath carries this properties file. Its android_resource_apk entry
		// points into the build directory, and the PNG goes into that APK's folder.
		try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			config.load(in);
		}
		File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] " + main.getClass().getSimpleName() + ": " + texts(main));
		System.out.println("[start] screenshot " + shot.getWidth() + "x" + shot.getHeight() + ": " + png.getAbsolutePath());
	}

	private static Activity launch(Intent intent) throws Exception {
		// The activity class is loaded by reflection from the intent's component, so whichever
		// activity the manifest or the guide names can be started. asSubclass rejects classes that
		// are not activities.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The texts on screen, top to bottom as the views are laid out. */
	private static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// The walk is depth-first in child order. A hidden view skips its whole subtree, and empty
		// TextViews are left out.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static boolean imagesShown(View v) {
		// An image counts as missing only when it is shown and has neither a drawable nor a
		// background. A single missing image makes the whole tree false.
		if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() == null && v.getBackground() == null) return false;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (!imagesShown(((ViewGroup) v).getChildAt(i))) return false;
		return true;
	}
}
