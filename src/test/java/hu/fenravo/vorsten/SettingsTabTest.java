package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import hu.fenravo.vorsten.browser.InternalBrowserActivity;
import hu.fenravo.vorsten.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	/**
	 * The app's launch activity; TestApp.page returns its current child activity, which is the
	 * visible page.
	 */
	private LaunchActivity host;
	private SettingsActivity settings;

	@Before
	public void openSettings() throws Exception {
		// Started first because the pages load their content from the local server.
		TestApp.serve(TestApp.SAMPLES);
		host = TestApp.launch();
		TestApp.chooseTab(host, 3);
		settings = TestApp.page(host);
	}

	@Test
	public void privacyOpensTheRewrittenPageAndBackReturns() throws Exception {
		// Opens the privacy page in the browser activity, which becomes the host's current page in
		// place of settings.
		settings.findViewById(R.id.privacy_statement).performClick();
		Activity browser = TestApp.page(host);
		ShadowWebView webView = shadowOf((WebView) browser.findViewById(R.id.webview));
		// The page loads in the background, so this waits until the WebView has been handed its
		// HTML.
		TestApp.waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
		String page = webView.getLastLoadDataWithBaseURL().data;
		// The loaded HTML must hold the 15px margins and no 50px value, so its styles were
		// rewritten before loading.
		assertTrue(page.contains("h1 {margin:0 15px;}\np {margin:0 15px;}\nh2 {margin:10px 0 5px 15px;}\n"
				+ "ul {margin:10px 0 15px 15px;}\nli {padding:0 15px 0 40px;}"));
		assertFalse(page.contains("50px"));
		// Opening the page also sends an analytics event labelled Privacy, which the tracker
		// writes to the log.
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=Privacy")));

		// Back in the browser returns the host to the very same settings instance.
		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertEquals(settings, TestApp.page(host));

		TestApp.serve(null);
		settings.findViewById(R.id.copyright).performClick();
		Activity failed = TestApp.page(host);
		TestApp.waitFor(() -> failed.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
		assertEquals(host.getString(R.string.errorTextInternet), TestApp.text(host, R.id.errorText));
		// After serving again, try again reloads in the same browser activity, which hides the
		// error and loads the rewritten page.
		TestApp.serve(TestApp.SAMPLES);
		failed.findViewById(R.id.tryAgain).performClick();
		TestApp.waitFor(() -> failed.findViewById(R.id.error_layout).getVisibility() == View.GONE);
		assertTrue(shadowOf((WebView) failed.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("15px"));
	}

	@Test
	public void feedbackMailAndDirectUrl() {
		settings.findViewById(R.id.feedback).performClick();
		// The started intent only wraps the mail; the send intent itself is its EXTRA_INTENT.
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@magazine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(host.getString(R.string.feedbackSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body names the device's Android release and app version 1.0.
		assertEquals("Android versie: " + Build.VERSION.RELEASE + "\nApp versie: 1.0", mail.getStringExtra(Intent.EXTRA_TEXT));

		// loadPage gets the browser class, this intent, a string and tab 3; the WebView must then
		// load the intent's URL as it stands.
		Intent intent = new Intent(host, InternalBrowserActivity.class)
				.putExtra(InternalBrowserActivity.INTENT_URL, "http://www.magazine.example/");
		host.loadPage(InternalBrowserActivity.class, intent, "direct", 3);
		WebView webView = TestApp.<Activity>page(host).findViewById(R.id.webview);
		assertEquals("http://www.magazine.example/", shadowOf(webView).getLastLoadedUrl());
	}
}
