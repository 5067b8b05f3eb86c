/*
 * Shows a swipeable pager of full news or blog items, one page per entry in the static list chosen
 * by the intent's type extra, opening at the intent's position extra. onCreate builds the pager
 * and inserts it first in the root layout. onResume chooses the starting page once and shows the
 * share button on the main activity, and onPause hides that button and pauses every live page. The
 * adapter builds each DetailsPage through inflateNewPage and tags it with its position, so the
 * page-change listener can find and pause the page being left. The share button sends the item at
 * current as plain text.
 */
package hu.fenravo.vorsten.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zemariamm.appirater.AppirateUtils;

import hu.fenravo.vorsten.BaseActivity;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.Utils;
import hu.fenravo.vorsten.blogs.BlogsListAdapter;
import hu.fenravo.vorsten.news.NewsListAdapter;

import java.io.File;

import org.raltanix.rss.RSSItem;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by getType and getPosition; when absent, the type defaults to
	 * TYPE_ARTICLE and the position to 0.
	 */
	public static final String EXTRA_TYPE_INT = "hu.fenravo.vorsten.details.DetailsActivity::EXTRA_TYPE_INT";
	public static final String EXTRA_POSITION_INT = "hu.fenravo.vorsten.details.DetailsActivity::EXTRA_POSITION_INT";

	/**
	 * Any type other than these two makes getCount return 0 and getItem return null.
	 */
	public static final int TYPE_BLOGS= 2;
	public static final int TYPE_ARTICLE = 0;

	private ViewPagerAdapter pagerAdapter;
	private ViewPager pager;
	/**
	 * -1 means no page chosen yet, so onResume takes the intent position only on the first resume.
	 * For example, opened at 5 and swiped to 7, a later resume stays on 7.
	 */
	private int current = -1;

	private File cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_main);
		pagerAdapter = new ViewPagerAdapter();
		pager = new ViewPager(this);
		pager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		pager.setClipChildren(false);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages carry their Integer position as tag, so this finds the page being left, or
				// null if the pager already destroyed it.
				View v = pager.findViewWithTag(Integer.valueOf(current));
				if (v != null && v instanceof DetailsPage) {
					((DetailsPage) v).onPause();
				}
				current = position;
				// Only article swipes are passed to AppirateUtils.tickOpenedTime; blog swipes are
				// not.
				if (getType() == TYPE_ARTICLE) {
					AppirateUtils.tickOpenedTime(DetailsActivity.this);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		pager.setSelected(true);
		((LinearLayout) findViewById(R.id.root)).addView(pager, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cache directory is created only when Utils.cacheDirectory is set.
		if (Utils.cacheDirectory != null) {
			cache = new File(Utils.cacheDirectory);
			if (!cache.exists()) {
				cache.mkdirs();
			}
		}

		if (current == -1) {
			current = getPosition();
		}
		attachShareButton();
		pager.setCurrentItem(current);
	}

	@Override
	protected void onPause() {
		// The share button belongs to mainActivity, so its listener is cleared and the button
		// hidden whenever this screen pauses; attachShareButton restores both on resume.
		detachShareButton();
		pauseCachedDetailPages();
		super.onPause();
	}

	@Override
	protected void attachShareButton() {
		// With no mainActivity, no share button is shown.
		if (mainActivity != null) {
			mainActivity.shareTitleButton.setVisibility(View.VISIBLE);
			mainActivity.shareTitleButton.setOnClickListener(this);
		}
	}

	private void detachShareButton() {
		if (mainActivity != null) {
			mainActivity.shareTitleButton.setOnClickListener(null);
			mainActivity.shareTitleButton.setVisibility(View.GONE);
		}
	}

	private int getType() {
		return getIntent().getIntExtra(EXTRA_TYPE_INT, TYPE_ARTICLE);
	}

	private int getPosition() {
		return getIntent().getIntExtra(EXTRA_POSITION_INT, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the share id is handled; the item is looked up from current on each click, so it
		// matches the visible page.
		switch (v.getId()) {
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TITLE, getItem().getTitle());
			sharingIntent.putExtra(Intent.EXTRA_TEXT, getItem().getLink().toString());
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getItem().getTitle());
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareTitle)));
			break;
		}
	}

	@Override
	protected void startReading() { }

	/**
	 * Maps current to the entry of the list that matches the type.
	 */
	private RSSItem getItem() {
		RSSItem item = null;
		switch (getType()) {
		case TYPE_ARTICLE:
			item = NewsListAdapter.NEWS.get(current);
			break;
		case TYPE_BLOGS:
			item = BlogsListAdapter.BLOGS.get(current);
			break;
		}
		return item;
	}

	/**
	 * init must follow addView because it finds its views among the page's children; update then
	 * fills the page, and the tag lets onPageSelected find it.
	 */
	protected DetailsPage inflateNewPage(int position) {
		DetailsPage detailsPage = new DetailsPage(DetailsActivity.this);
		detailsPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		detailsPage.addView(getLayoutInflater().inflate(R.layout.details, null, false));
		detailsPage.init(DetailsActivity.this);
		detailsPage.update(getType(), position);
		detailsPage.setTag(Integer.valueOf(position));
		return detailsPage;
	}

	/**
	 * Every page the pager still holds is paused, not only the visible one, because neighbouring
	 * pages kept off screen can still hold playing media.
	 */
	private void pauseCachedDetailPages() {
		int count = pager.getChildCount();
		for (int idx = 0; idx < count; idx ++) {
			View child = pager.getChildAt(idx);
			if (child instanceof DetailsPage) {
				((DetailsPage) child).onPause();
			}
		}
	}

	/**
	 * The page objects are the DetailsPage views themselves, so isViewFromObject is an identity
	 * check.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public ViewPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Read from the static list on every call.
			int count = 0;
			switch (getType()) {
			case TYPE_ARTICLE:
				count = NewsListAdapter.NEWS.size();
				break;
			case TYPE_BLOGS:
				count = BlogsListAdapter.BLOGS.size();
				break;
			}
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DetailsPage detailsPage = inflateNewPage(position);
			// Pages go into the pager field; the adapter is only ever set on that pager, so it is
			// the same view as container.
			pager.addView(detailsPage);
			return detailsPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DetailsPage detailsPage = (DetailsPage) object;
			// Pausing before removal stops media on a page leaving the pager's window.
			detailsPage.onPause();
			pager.removeView(detailsPage);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup container) { }

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) { }

		@Override
		public Parcelable saveState() {
			// No pager state is kept; after resume the page shown comes from current or the intent
			// position.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) { }
	}
}
