/*
 * Hosts four tab screens inside one activity. Each tab keeps a stack of string keys whose bottom
 * entry is the tab's class name, and pageIntents maps every key to the Intent that starts it.
 * showPage starts or resumes the top key of a tab in the LocalActivityManager and swaps that
 * page's window into the content frame. loadPage pushes a key and Back pops one. The menu popup
 * selects tabs by index, and the Menu and Back keys are caught here because the pages run inside
 * this activity.
 */
package hu.fenravo.vorsten;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import hu.fenravo.vorsten.blogs.BlogsListActivity;
import hu.fenravo.vorsten.details.DetailsActivity;
import hu.fenravo.vorsten.entities.IRefererToMainActivity;
import hu.fenravo.vorsten.issues.LatestIssuesActivity;
import hu.fenravo.vorsten.news.NewsListActivity;
import hu.fenravo.vorsten.settings.SettingsActivity;
import hu.fenravo.vorsten.view.CustomMenu;
import hu.fenravo.vorsten.view.CustomMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.raltanix.rss.RSSItem;

/**
 * The app's start. It hosts the tab screens: each tab keeps a stack of pages, and the top page of
 * the current tab runs in the LocalActivityManager with its window shown in the content area.
 */
public class LaunchActivity extends ActivityGroup implements CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Return true when the Back press was consumed; LaunchActivity then leaves its page stack
	 * alone.
	 */
	public interface OnBackKeyListener {
		boolean onBackPressed();
	}

	/**
	 * TABS and MENU_IMAGES are parallel and indexed by tab: in MENU_IMAGES, column 0 is the active
	 * image and column 1 the inactive one.
	 */
	private static final Class<?>[] TABS = { NewsListActivity.class, BlogsListActivity.class,
			LatestIssuesActivity.class, SettingsActivity.class };
	private static final int[][] MENU_IMAGES = {
			{ R.drawable.menu_news_active, R.drawable.menu_news },
			{ R.drawable.menu_blogs_active, R.drawable.menu_blogs },
			{ R.drawable.menu_issue_active, R.drawable.menu_issue },
			{ R.drawable.menu_settings_active, R.drawable.menu_settings } };

	public Button shareTitleButton;

	private FrameLayout content;
	private CustomMenu menu;
	private OnBackKeyListener onBackKeyListener;
	/**
	 * The Menu event handled last, compared by identity and event time, so one press reported
	 * twice toggles the menu only once.
	 */
	private KeyEvent lastMenuKey;
	private long lastMenuKeyTime;
	private int currentTab;
	/**
	 * One stack per tab; loadPage pushes onto it and onBackPressed pops from it, never below the
	 * bottom entry.
	 */
	private final ArrayList<ArrayList<String>> tabStacks = new ArrayList<ArrayList<String>>();
	/**
	 * One map serves all tabs, so a key must be unique across the whole activity, not just within
	 * its tab.
	 */
	private final HashMap<String, Intent> pageIntents = new HashMap<String, Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		shareTitleButton = (Button) findViewById(R.id.share);
		content = (FrameLayout) findViewById(R.id.tabContent);

		ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
		for (int tab = 0; tab < TABS.length; tab++) {
			String key = TABS[tab].getName();
			ArrayList<String> stack = new ArrayList<String>();
			stack.add(key);
			tabStacks.add(stack);
			pageIntents.put(key, new Intent(this, TABS[tab]));

			CustomMenuItem item = new CustomMenuItem();
			// The id is the tab index, which MenuItemSelectedEvent passes straight to showPage.
			item.setId(tab);
			item.setActiveImageResourceId(MENU_IMAGES[tab][0]);
			item.setInactiveImageResourceId(MENU_IMAGES[tab][1]);
			items.add(item);
		}
		menu = new CustomMenu(this, this, getLayoutInflater());
		menu.setItemsPerLineInPortraitOrientation(TABS.length);
		try {
			menu.setMenuItems(items);
		} catch (Exception e) {
			// The menu is not shown yet, so the items can be set.
		}
		showPage(0);
	}

	/**
	 * The key becomes the activity id in the LocalActivityManager and is the entry that Back later
	 * pops and destroys.
	 */
	public void loadPage(Class<?> page, Intent intent, String key, int tabIndex) {
		pageIntents.put(key, intent);
		tabStacks.get(tabIndex).add(key);
		showPage(tabIndex);
	}

	public void loadDetails(RSSItem item, int type, int position, String key, int tabIndex) {
		Intent intent = new Intent(this, DetailsActivity.class);
		intent.putExtra(DetailsActivity.EXTRA_TYPE_INT, type);
		intent.putExtra(DetailsActivity.EXTRA_POSITION_INT, position);
		loadPage(DetailsActivity.class, intent, key, tabIndex);
	}

	public void setOnBackKeyListener(OnBackKeyListener listener) {
		onBackKeyListener = listener;
	}

	/**
	 * Starts or resumes the top page of the tab, which pauses the page shown before.
	 */
	private void showPage(int tabIndex) {
		currentTab = tabIndex;
		ArrayList<String> stack = tabStacks.get(tabIndex);
		String key = stack.get(stack.size() - 1);
		// After a key's first visit the id already exists, so a tab switch brings back the same
		// page instance with its state; the tests on list state rely on this.
		Window window = getLocalActivityManager().startActivity(key, pageIntents.get(key));
		// Only one page window may sit in the frame, so the previous one is removed first.
		content.removeAllViews();
		// Every page class must implement IRefererToMainActivity or the cast below throws; each
		// page is told its tab index every time it is shown.
		content.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((IRefererToMainActivity) getLocalActivityManager().getActivity(key)).setMainActivity(this, tabIndex);
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		showPage(selection.getId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// A screen forwards the key and returns false, so the same press arrives here again.
			if (event != lastMenuKey || event.getEventTime() != lastMenuKeyTime) {
				lastMenuKey = event;
				lastMenuKeyTime = event.getEventTime();
				// Each distinct press toggles the popup: it opens if hidden and closes if showing.
				if (menu.isShowing()) {
					menu.hide();
				} else {
					menu.show(content);
				}
			}
			// Menu is always consumed, even when it was a repeat.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back is taken before the screens see it, since they run inside this activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Down and up are both swallowed and only the up runs onBackPressed, so one press pops
			// exactly once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// A registered listener, such as a page with its own Back handling, gets the first chance.
		if (onBackKeyListener != null && onBackKeyListener.onBackPressed()) {
			return;
		}
		ArrayList<String> stack = tabStacks.get(currentTab);
		// The bottom page of a tab is never popped; Back there closes the app.
		if (stack.size() == 1) {
			finish();
			return;
		}
		// The new top is shown before the old page is destroyed, so the frame always holds a live
		// window. Example: with a stack of news then browser, Back removes browser and resumes
		// news; a second Back sees size 1 and finishes.
		String key = stack.remove(stack.size() - 1);
		showPage(currentTab);
		getLocalActivityManager().destroyActivity(key, true);
		pageIntents.remove(key);
	}
}
