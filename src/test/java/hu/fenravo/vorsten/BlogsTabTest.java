package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import hu.fenravo.vorsten.blogs.BlogsListActivity;
import hu.fenravo.vorsten.details.DetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		assertEquals(R.drawable.image_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());

		list.performItemClick(list.getChildAt(2), 2, 2);
		DetailsActivity details = TestApp.page(host);
		assertEquals("Blog: de koninklijke stallen", TestApp.text(TestApp.articlePage(details, 2), R.id.title));
		assertTrue(ArticlePageTest.tagged("Android/Blogs/Blog: de koninklijke stallen"));
	}
}
