/*
 * Tests the news tab: row order, categories and ad slots, and the sorting of a custom feed. It
 * also covers the error and retry flow, pull-to-refresh, and that switching tabs does not reload
 * the list. Feeds come either from the samples or from JSON given to TestApp.serveFeed with the
 * temporary folder.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hu.fenravo.vorsten.communication.NewsAsyncFeedHandler;
import hu.fenravo.vorsten.news.NewsListActivity;
import hu.fenravo.vorsten.news.NewsListAdapter;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.raltanix.rss.RSSItem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LaunchActivity host;
	private NewsListActivity news;

	private void launch() {
		host = TestApp.launch();
		news = TestApp.page(host);
	}

	/**
	 * More than four rows and no pending layout, so the child views match the adapter before they
	 * are read.
	 */
	private void waitForList() {
		TestApp.waitFor(() -> news.getListView().getChildCount() > 4 && !news.getListView().isLayoutRequested());
	}

	private boolean errorShown() {
		return host.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE
				&& news.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listsNewsNewestFirstWithCategoryAndAdSlots() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		launch();
		waitForList();
		assertEquals(Arrays.asList("Staatsbezoek aan Noorwegen", "Kerstconcert in het paleis",
				"Prinses bezoekt school in Utrecht", "Nieuwe foto's van de kroonprinses"),
				TestApp.titles(news.getListView()).subList(0, 4));
		// The first row shows its category in capitals; the second has none and hides the view.
		// The second row's ad cradle holds one ad, and the third holds none.
		TextView category = news.getListView().getChildAt(0).findViewById(R.id.category);
		assertEquals("BUITENLAND", category.getText().toString());
		assertEquals(View.GONE, news.getListView().getChildAt(1).findViewById(R.id.category).getVisibility());
		ViewGroup adCradle = news.getListView().getChildAt(1).findViewById(R.id.advCradle);
		assertEquals(1, adCradle.getChildCount());
		assertEquals(0, ((ViewGroup) news.getListView().getChildAt(2).findViewById(R.id.advCradle)).getChildCount());

		// Two items have no date and one has an RFC 822 pubDate. The dated item comes first and
		// the undated ones keep their feed order, which gives C, A, B.
		TestApp.serveFeed(folder.getRoot(), "api/1/vorsten/android/1.0/nieuws-android", "{\"channel\": {\"items\": ["
				+ "{\"title\": \"A\"}, {\"title\": \"B\"}, {\"title\": \"C\", \"pubDate\": \"Tue, 15 Dec 2026 08:30:00 +0100\"}]}}");
		launch();
		TestApp.waitFor(() -> NewsAsyncFeedHandler.ALL_NEWS.size() == 3);
		assertEquals(Arrays.asList("C", "A", "B"),
				NewsAsyncFeedHandler.ALL_NEWS.stream().map(RSSItem::getTitle).collect(Collectors.toList()));
	}

	@Test
	public void errorsRetryOnceThenTryAgainAndEmptyFeedIsDataError() throws Exception {
		// With nothing served, the error shows in the host and in the page with the internet
		// texts. After the samples are served, try again brings back the list with six items. An
		// empty items array gives the data error instead.
		TestApp.serve(null);
		launch();
		TestApp.waitFor(this::errorShown);
		assertEquals(host.getString(R.string.errorTextInternet),
				((TextView) host.findViewById(R.id.errorText)).getText().toString());
		Button tryAgain = news.findViewById(R.id.tryAgain);
		assertEquals(host.getString(R.string.buttonTryAgainInternet), tryAgain.getText().toString());

		TestApp.serve(TestApp.SAMPLES);
		tryAgain.performClick();
		TestApp.waitFor(() -> !errorShown() && NewsListAdapter.NEWS.size() == 6);
		assertEquals(View.VISIBLE, news.getListView().getVisibility());

		TestApp.serveFeed(folder.getRoot(), "api/1/vorsten/android/1.0/nieuws-android", "{\"channel\": {\"items\": []}}");
		launch();
		TestApp.waitFor(this::errorShown);
		assertEquals(host.getString(R.string.errorTextData),
				((TextView) host.findViewById(R.id.errorText)).getText().toString());
	}

	@Test
	public void pullToRefreshShowsRefreshRowAndReloads() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		launch();
		waitForList();
		// Cleared so the wait below sees only the reload started by the pull.
		NewsAsyncFeedHandler.ALL_NEWS.clear();
		long now = SystemClock.uptimeMillis();
		// A drag of 210 pixels down from near the top starts the refresh. Row 0 becomes the
		// refresh row and the count is 6 + 1 = 7. When the reload ends the refresh row goes and
		// the count is back to 6.
		news.getListView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
		news.getListView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 260, 0));
		assertTrue(news.getListView().getAdapter().getView(0, null, news.getListView()).findViewById(R.id.refreshTime) != null);
		assertEquals(7, news.getListView().getAdapter().getCount());
		TestApp.waitFor(() -> NewsAsyncFeedHandler.ALL_NEWS.size() == 6);
		assertEquals(6, news.getListView().getAdapter().getCount());
	}

	@Test
	public void listShowsAgainAfterAnotherTabWithoutLoading() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		launch();
		waitForList();
		TestApp.chooseTab(host, 3);
		// Cleared while another tab is up; coming back resumes the same page, so the pool stays
		// empty and the rows still show the old items.
		NewsAsyncFeedHandler.ALL_NEWS.clear();
		TestApp.chooseTab(host, 0);
		waitForList();
		// Gives a load that might have started time to run before the pool is checked.
		Thread.sleep(300);
		TestApp.waitFor(() -> true);
		assertTrue(NewsAsyncFeedHandler.ALL_NEWS.isEmpty());
		assertEquals("Staatsbezoek aan Noorwegen", TestApp.titles(news.getListView()).get(0));
		assertFalse(errorShown());
	}
}
