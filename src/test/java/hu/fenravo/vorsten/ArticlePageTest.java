/*
 * Drives the details page opened from the news list. Each test launches LaunchActivity with the
 * sample feeds, taps a row and checks what DetailsActivity shows. The checks cover the article's
 * title, date and HTML body, and swiping to another article. They also cover the share button in
 * the host's title bar, Back while a full-screen video plays, and the screen names written to the
 * tracker log.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zemariamm.appirater.AppirateUtils;

import hu.fenravo.vorsten.details.DetailsActivity;
import hu.fenravo.vorsten.news.NewsListActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {
	private LaunchActivity host;
	private DetailsActivity details;

	@Before
	public void launch() throws Exception {
		// Serving comes first because the launch already shows the news tab.
		TestApp.serve(TestApp.SAMPLES);
		host = TestApp.launch();
	}

	/**
	 * Waits until the row exists, then clicks it with position and id both equal to row, since
	 * ListAdapter.getItemId uses the position. The host's top page is then DetailsActivity, and
	 * the returned view is that article's pager page.
	 */
	private View open(int row) {
		ListView list = TestApp.<NewsListActivity>page(host).getListView();
		TestApp.waitFor(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, row);
		details = TestApp.page(host);
		return TestApp.articlePage(details, row);
	}

	@Test
	public void opensTheTappedArticleAndSwipesToTheNext() throws Exception {
		View page = open(2);
		assertEquals("Prinses bezoekt school in Utrecht", TestApp.text(page, R.id.title));
		// The expected date is built with the app's own dateFormatOld pattern in the Dutch locale,
		// so the test follows that pattern instead of spelling the text out.
		SimpleDateFormat old = new SimpleDateFormat(host.getString(R.string.dateFormatOld), new Locale("nl", "nl_NL"));
		assertEquals(old.format(new java.util.Date(1796976000000L)), TestApp.text(page, R.id.date));
		// The body is wrapped in a fixed-size SPAN and loaded with no base URL.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data.contains("<SPAN STYLE=\"font-size:14px;line-height:22px;\"><p>De prinses sprak met leerlingen.</p>"));
		assertNull(shadowOf((WebView) page.findViewById(R.id.text)).getLastLoadDataWithBaseURL().baseUrl);

		SharedPreferences appirater = host.getSharedPreferences(AppirateUtils.PREFERENCES, Context.MODE_PRIVATE);
		// Read before the swipe: moving to another page must add exactly one to the rating
		// counter.
		int opened = appirater.getInt(AppirateUtils.OPENED_TIMES, 0);
		ViewPager pager = (ViewPager) ((ViewGroup) details.findViewById(R.id.root)).getChildAt(0);
		pager.setCurrentItem(3);
		assertEquals("Nieuwe foto's van de kroonprinses", TestApp.text(TestApp.articlePage(details, 3), R.id.title));
		// The page left behind has its WebView paused.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.text)).wasOnPauseCalled());
		assertEquals(opened + 1, appirater.getInt(AppirateUtils.OPENED_TIMES, 0));
	}

	@Test
	public void shareButtonSharesTheArticleWhileItIsUp() {
		assertEquals(View.GONE, host.shareTitleButton.getVisibility());
		open(2);
		assertEquals(View.VISIBLE, host.shareTitleButton.getVisibility());
		host.shareTitleButton.performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Prinses bezoekt school in Utrecht", send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("http://www.magazine.example/nieuws/school", send.getStringExtra(Intent.EXTRA_TEXT));

		// Back pops the details page and hides the share button again.
		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, host.shareTitleButton.getVisibility());
		assertTrue(TestApp.page(host) instanceof NewsListActivity);
	}

	@Test
	public void backClosesTheFullScreenVideoBeforeThePage() {
		// The first Back only ends the full-screen video: the hide callback runs, the content
		// comes back and the details page stays on top. The second Back reaches LaunchActivity's
		// stack and returns to the list.
		WebView text = open(0).findViewById(R.id.text);
		View video = new FrameLayout(details);
		boolean[] hidden = { false };
		shadowOf(text).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		View content = host.getWindow().getDecorView().findViewById(android.R.id.content);
		assertEquals(View.GONE, content.getVisibility());
		assertTrue(video.isAttachedToWindow());

		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertTrue(hidden[0]);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertFalse(video.isAttachedToWindow());
		assertSame(details, TestApp.page(host));

		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertTrue(TestApp.page(host) instanceof NewsListActivity);
	}

	@Test
	public void articlesAreTaggedWithCategoryAndOneWithoutCategoryOpens() {
		open(2);
		assertTrue(tagged("Android/Nieuws/Artikel/Nederland/Prinses bezoekt school in Utrecht"));
		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertEquals("Kerstconcert in het paleis", TestApp.text(open(1), R.id.title));
		assertTrue(tagged("Android/Nieuws/Artikel//Kerstconcert in het paleis"));
	}

	/**
	 * The closing brace after the name stops a shorter name from matching a longer one that starts
	 * with it.
	 */
	static boolean tagged(String screenName) {
		return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("screenName=" + screenName + "}"));
	}
}
