/*
 * Checks that the pay page loads the HTML returned by a recharge request, and that it closes with
 * RESULT_OK only when the WebView is sent to that HTML's return_url. The return URL is taken from
 * the form with a regular expression, and the activity's WebViewClient is called directly. Another
 * URL is left to load normally and the screen stays open, while the return URL is caught and
 * finishes the activity.
 */
package com.bridalix.queenbk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.app.App;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SinaPayActivityTest extends ScreenTest {

	@Test
	public void payPageReturnsOkOnlyAtItsReturnUrl() {
		String html = post("account/recharge", "userId", "10001", "fee", "200", "type", "ANDROID").optString("data");
		SinaPayActivity p = start(SinaPayActivity.class, new Intent(App.app, SinaPayActivity.class).putExtra("sinaPayHtml", html));
		WebView wv = p.findViewById(R.id.wv_pay);
		assertEquals(html, shadowOf(wv).getLastLoadDataWithBaseURL().data);
		// Group 1 captures the value of the input named return_url, up to the next double quote.
		Matcher m = Pattern.compile("name=\"return_url\" value=\"([^\"]+)\"").matcher(html);
		assertTrue(m.find());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// false means the WebView goes on to load that URL itself.
		assertFalse(client.shouldOverrideUrlLoading(wv, "https://203.0.113.10:8090/queenbkmgr/bank/login"));
		assertFalse(p.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(wv, m.group(1)));
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
	}
}
