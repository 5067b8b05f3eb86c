/*
 * One test follows the paths through LaunchActivity's key handling and page stacks, checking the
 * top page through TestApp.page after each step.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.view.KeyEvent;

import hu.fenravo.vorsten.blogs.BlogsListActivity;
import hu.fenravo.vorsten.blogs.BlogsListAdapter;
import hu.fenravo.vorsten.browser.InternalBrowserActivity;
import hu.fenravo.vorsten.news.NewsListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: the news, the menu to the blogs, and back from a pushed page.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void startsOnNewsThenMenuAndBackNavigate() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		LaunchActivity host = TestApp.launch();
		// Six news items must arrive before the first title is read.
		TestApp.waitFor(() -> NewsListAdapter.NEWS.size() == 6);
		ListActivity news = TestApp.page(host);
		TestApp.waitFor(() -> news.getListView().getChildCount() > 2);
		assertEquals("Staatsbezoek aan Noorwegen", TestApp.titles(news.getListView()).get(0));

		// The same event goes to the page and then to the host, as when a page forwards Menu; the
		// host sees the repeat and opens the popup only once. A new press then closes it.
		KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		news.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
		host.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		TestApp.press(host, KeyEvent.KEYCODE_MENU);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		TestApp.chooseTab(host, 1);
		TestApp.waitFor(() -> BlogsListAdapter.BLOGS.size() == 3);
		BlogsListActivity blogs = TestApp.page(host);
		TestApp.waitFor(() -> blogs.getListView().getChildCount() == 3);
		assertEquals("Blog: een dag aan het hof", TestApp.titles(blogs.getListView()).get(0));

		// Pushed on the blogs stack under the key browser. Back pops it and returns the same blogs
		// instance, and a second Back at the bottom of the stack finishes the host.
		Intent intent = new Intent(host, InternalBrowserActivity.class)
				.putExtra(InternalBrowserActivity.INTENT_URL, "http://www.magazine.example/");
		host.loadPage(InternalBrowserActivity.class, intent, "browser", 1);
		assertTrue(TestApp.page(host) instanceof InternalBrowserActivity);
		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertEquals(blogs, TestApp.page(host));
		TestApp.press(host, KeyEvent.KEYCODE_BACK);
		assertTrue(host.isFinishing());
	}
}
