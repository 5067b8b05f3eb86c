/*
 * Tests the parts the screens share, each against a bare Robolectric activity: AdLoader with the
 * MastaAd handler, the TagManager calls as the tracker logs them, the CustomMenu popup and the
 * cover drawing of LatestIssueView. The steps of the ad test depend on their order, because the
 * loader keeps one view per zone from one load to the next. Tag hits are read back from ShadowLog
 * under the Tracker tag.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moceanmobile.mast.MASTAdView;

import hu.fenravo.vorsten.communication.advert.AdLoader;
import hu.fenravo.vorsten.communication.advert.mocean.MastaAd;
import hu.fenravo.vorsten.communication.tagging.Tag;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.entities.AdvertisementTags;
import hu.fenravo.vorsten.view.CustomMenu;
import hu.fenravo.vorsten.view.CustomMenuItem;
import hu.fenravo.vorsten.view.LatestIssueView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The ads, the analytics tags, the tab menu and the cover view that the screens lean on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {
	/**
	 * A plain activity taken through setup that serves as the context for views; JUnit makes a new
	 * test instance for each test, so each test gets its own.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * A layout with the given id that holds one TextView, so a test can tell the ad view from what
	 * was there before.
	 */
	private LinearLayout root(int id) {
		LinearLayout root = new LinearLayout(activity);
		root.setId(id);
		root.addView(new TextView(activity));
		return root;
	}

	/**
	 * xhdpi gives a density of 2, so 50 dip is 100 px, as the getDIP check shows.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void adLoaderKeepsOneViewPerZoneAndMastaAdShowsItOnTheUiThread() throws Exception {
		AdLoader loader = new AdLoader(MastaAd.class);
		LinearLayout first = root(42);
		// An unknown zone key adds nothing, and the layout keeps its one text view.
		loader.loadAdvertisement("unknown", first);
		assertEquals(1, first.getChildCount());
		// A known key appends an ad view that is hidden until an ad arrives and takes the
		// container's id.
		loader.loadAdvertisement(AdvertisementTags.KEY_NEWS_LIST_TOP, first);
		assertEquals(2, first.getChildCount());
		MASTAdView ad = (MASTAdView) first.getChildAt(1);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(42, ad.getId());
		// At density 2, the expected height of 480 px is 240 dip.
		assertEquals(480, ad.getLayoutParams().height);
		assertEquals(100f, Utils.getDIP(50), 0f);

		// Made visible by hand so the next step can show that a move keeps the visibility.
		ad.setVisibility(View.VISIBLE);
		LinearLayout second = root(43);
		// Loading the same zone into another container moves the one view there. It leaves the
		// first container, takes id 43 and stays visible.
		loader.loadAdvertisement(AdvertisementTags.KEY_NEWS_LIST_TOP, second);
		assertEquals(1, first.getChildCount());
		assertSame(ad, second.getChildAt(1));
		assertEquals(43, ad.getId());
		assertEquals(View.VISIBLE, ad.getVisibility());

		// A separate MastaAd whose callbacks act on whatever view they are handed.
		MastaAd mastaAd = new MastaAd();
		// The failure arrives on a background thread and is posted to the main looper, so the view
		// stays visible until the looper is idled.
		Thread failed = new Thread(() -> mastaAd.onFailedToReceiveAd(ad, new Exception("none")));
		failed.start();
		failed.join();
		assertEquals(View.VISIBLE, ad.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ad.getVisibility());
		// Called on the test thread, onReceivedAd shows the view without any idling.
		mastaAd.onReceivedAd(ad);
		assertEquals(View.VISIBLE, ad.getVisibility());

		// Removes only the ad view and leaves the original text view in place.
		mastaAd.removeAllAdvertViewsFrom(second);
		assertEquals(1, second.getChildCount());
		assertTrue(second.getChildAt(0) instanceof TextView);
	}

	@Test
	public void tagsSendNamedPageViewsAndEvents() {
		TagManager.tagPageVisit(Tags.HOME);
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		assertEquals(1, hits.size());
		// The page view carries the tracker id and the screen name; the fields print in key order
		// because Tracker.send sorts them.
		assertTrue(hits.get(0).msg.startsWith("UA-00000000-1 {hitType=appview, screenName=Android/Nieuws}"));

		// A tag whose only name is empty sends nothing, so the count stays at one.
		TagManager.tagPageVisit(new Tag(new String[] { "" }));
		assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());

		// The event goes out with the tag's name as its category and the given action, label and
		// value.
		TagManager.tagEvent(Tags.BLOGS, "pull", "refresh", 0L);
		assertEquals("UA-00000000-1 {action=pull, category=Blogs, hitType=event, label=refresh, value=0}",
				ShadowLog.getLogsForTag("Tracker").get(1).msg);
	}

	@Test
	public void menuLaysItemsInRowsAndMarksTheChosenOne() throws Exception {
		List<CustomMenuItem> chosen = new ArrayList<CustomMenuItem>();
		// The menu reports chosen items through this listener, which collects them.
		CustomMenu menu = new CustomMenu(activity, chosen::add, activity.getLayoutInflater());
		ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
		// Seven items with ids 0 to 6, all sharing one pair of images.
		for (int i = 0; i < 7; i++) {
			CustomMenuItem item = new CustomMenuItem();
			item.setId(i);
			item.setActiveImageResourceId(R.drawable.menu_news_active);
			item.setInactiveImageResourceId(R.drawable.menu_news);
			items.add(item);
		}
		menu.setMenuItems(items);
		menu.show(activity.getWindow().getDecorView());
		// Changing the items while the menu is shown must throw.
		try {
			menu.setMenuItems(items);
			fail("items changed while the menu is shown");
		} catch (Exception expected) {
		}
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Measured 480 px wide with no height limit, so the rows get a real height.
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ViewGroup table = content.findViewById(R.id.custom_menu_table);
		// Seven items are expected to lay out as five children of the table.
		assertEquals(5, table.getChildCount());
		assertTrue(table.getChildAt(0).getMeasuredHeight() > 0);

		List<ImageView> images = new ArrayList<ImageView>();
		for (View view : TestApp.views(table)) {
			if (view instanceof ImageView) {
				images.add((ImageView) view);
			}
		}
		assertEquals(7, images.size());
		// Tapping the image with id 4 marks it active, reports its item and closes the menu.
		images.get(4).performClick();
		// Only the tapped image shows the active drawable; the others keep the inactive one.
		for (ImageView image : images) {
			assertEquals(image == images.get(4) ? R.drawable.menu_news_active : R.drawable.menu_news,
					shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		assertEquals(4, chosen.get(0).getId());
		assertFalse(menu.isShowing());
	}

	@Test
	public void coverViewDrawsItsDrawableInsetThreeTimes() {
		List<Rect> drawn = new ArrayList<Rect>();
		// Records the bounds of every draw and reports a fixed size of 300 by 400.
		ColorDrawable cover = new ColorDrawable(0xFFF58220) {
			@Override
			public void draw(Canvas canvas) {
				drawn.add(new Rect(getBounds()));
			}

			@Override
			public int getIntrinsicWidth() {
				return 300;
			}

			@Override
			public int getIntrinsicHeight() {
				return 400;
			}
		};
		LatestIssueView view = new LatestIssueView(activity);
		view.setImageDrawable(cover);
		view.layout(0, 0, 400, 500);
		// Drops any draws made during layout so that only the draw call below counts.
		drawn.clear();
		view.draw(new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888)));
		// Exactly three draws must use these bounds, a 200 by 300 box inset 50 px from the top
		// left; draws with other bounds are not counted.
		assertEquals(3, drawn.stream().filter(new Rect(50, 50, 250, 350)::equals).count());
	}
}
