/*
 * Tests the latest-issue tab. It checks the issue title and its HTML in a WebView, when that
 * WebView joins the content layout, the shop link, and the error texts for a failed load and for
 * an empty feed. A layout inflater factory records every WebView the screen inflates, so the test
 * can drive their WebViewClients by hand.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import hu.fenravo.vorsten.issues.LatestIssuesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LatestIssueTabTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LaunchActivity host;
	private LatestIssuesActivity issue;
	private final List<WebView> webViews = new ArrayList<WebView>();

	/** Opens the tab through the menu, keeping each WebView that the screen inflates. */
	private void openTab() {
		host = TestApp.launch();
		TestApp.chooseTab(host, 2);
		issue = TestApp.page(host);
		// Returning null for other views lets the inflater create them as usual. The factory is
		// set after the page starts, so it catches only WebViews inflated once the issue has
		// loaded.
		issue.getLayoutInflater().setFactory((name, context, attrs) -> {
			if (!name.equals("WebView")) {
				return null;
			}
			webViews.add(new WebView(context, attrs));
			return webViews.get(webViews.size() - 1);
		});
	}

	@Test
	public void showsTheLatestIssueAndLinksToTheShop() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		openTab();
		TestApp.waitFor(() -> webViews.size() == 1);
		assertEquals("Vorsten nummer 12, december 2026", TestApp.text(issue.getWindow().getDecorView(), R.id.title));
		WebView content = webViews.get(0);
		String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<body><p><b>In dit nummer:</b> het kerstfeest aan de hoven van Europa, <i>met veel foto's</i>.</p></body>"));
		assertTrue(html.contains("background-color: #F58220"));
		LinearLayout contentLayout = issue.findViewById(R.id.contentLayout);
		// The WebView joins contentLayout only when a page finishes at the asset base URL; a
		// finish at any other URL adds nothing.
		assertEquals(0, contentLayout.getChildCount());
		shadowOf(content).getWebViewClient().onPageFinished(content, "file:///android_asset/");
		assertSame(content, contentLayout.getChildAt(0));
		shadowOf(content).getWebViewClient().onPageFinished(content, "http://www.magazine.example/");
		assertEquals(1, contentLayout.getChildCount());

		// Leaving for settings and coming back inflates a second WebView, which replaces the
		// first, so the layout still holds one child.
		TestApp.chooseTab(host, 3);
		TestApp.chooseTab(host, 2);
		TestApp.waitFor(() -> webViews.size() == 2);
		shadowOf(webViews.get(1)).getWebViewClient().onPageFinished(webViews.get(1), "file:///android_asset/");
		assertEquals(1, contentLayout.getChildCount());
		assertSame(webViews.get(1), contentLayout.getChildAt(0));

		// The shop button opens the browser with a browsable VIEW intent and logs a tracker event
		// with the shop label.
		issue.findViewById(R.id.linkButton).performClick();
		Intent link = shadowOf(issue).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.tijdschrift365.nl/Titel/Vorsten", link.getDataString());
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("label=tijdschriftnl")));
	}

	@Test
	public void failedLoadShowsInternetErrorAndEmptyFeedTheDataError() throws Exception {
		// With nothing served the load fails, and the error shows in both the host and the page
		// with the internet text.
		TestApp.serve(null);
		openTab();
		View hostError = host.findViewById(R.id.error_layout);
		TestApp.waitFor(() -> hostError.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, issue.findViewById(R.id.error_layout).getVisibility());
		assertEquals(host.getString(R.string.errorTextInternet), TestApp.text(host, R.id.errorText));

		// An empty items array loads but counts as a data error, and the try-again button switches
		// to its data text.
		TestApp.serveFeed(folder.getRoot(), "api/1/vorsten/android/1.0/laatse-editie-android", "{\"channel\": {\"items\": []}}");
		issue.findViewById(R.id.tryAgain).performClick();
		TestApp.waitFor(() -> TestApp.text(host, R.id.errorText).equals(host.getString(R.string.errorTextData)));
		assertEquals(host.getString(R.string.buttonTryAgainData), TestApp.text(issue.getWindow().getDecorView(), R.id.tryAgain));
	}
}
