/*
 * Selects the blogs tab through the menu and checks that the list keeps the feed order and shows
 * the placeholder image. It also checks that a tap opens the details page with the blog screen
 * name. It then runs AsyncFeedHandler on its own for a URL the server does not have.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import hu.fenravo.vorsten.blogs.BlogsListActivity;
import hu.fenravo.vorsten.communication.AsyncFeedHandler;
import hu.fenravo.vorsten.communication.Feed;
import hu.fenravo.vorsten.details.DetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltanix.rss.RSSItem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogsTabTest {

	@Test
	public void menuOpensBlogsInFeedOrderAndATapOpensItsPage() throws Exception {
		TestApp.serve(TestApp.SAMPLES);
		LaunchActivity host = TestApp.launch();
		TestApp.chooseTab(host, 1);
		BlogsListActivity blogs = TestApp.page(host);
		ListView list = blogs.getListView();
		TestApp.waitFor(() -> list.getChildCount() == 3);
		assertEquals(Arrays.asList("Blog: een dag aan het hof", "Blog: tiara's door de eeuwen heen",
				"Blog: de koninklijke stallen"), TestApp.titles(list));
		ImageView photo = list.getChildAt(1).findViewById(R.id.photo);
		// The placeholder comes from the image options in ListAdapter.
		assertEquals(R.drawable.image_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());

		list.performItemClick(list.getChildAt(2), 2, 2);
		DetailsActivity details = TestApp.page(host);
		assertEquals("Blog: de koninklijke stallen", TestApp.text(TestApp.articlePage(details, 2), R.id.title));
		assertTrue(ArticlePageTest.tagged("Android/Blogs/Blog: de koninklijke stallen"));

		// Each listener call adds its items; the wait ends at the first call, which must still
		// carry three items.
		List<List<RSSItem>> completed = new ArrayList<List<RSSItem>>();
		AsyncFeedHandler handler = new AsyncFeedHandler();
		handler.setListener((items, exception) -> completed.add(items));
		handler.execute(Feed.BLOGS, "http://feeds.example/absent");
		TestApp.waitFor(() -> !completed.isEmpty());
		assertEquals(3, completed.get(0).size());
	}
}
