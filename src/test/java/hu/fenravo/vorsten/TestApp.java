/*
 * Shared helpers for the screen tests. They keep one static HTTP server from StubFileServer,
 * launch a fresh LaunchActivity with the app's static lists emptied, and reach the host's current
 * child activity. They also send keys and menu taps and wait on the main looper for work done in
 * the background. The usual order is serve, launch, then chooseTab or press, then waitFor before
 * reading views with page, text or titles. The server is the only state kept between calls, and
 * serve always stops the old one before starting another.
 */
package hu.fenravo.vorsten;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hu.fenravo.vorsten.blogs.BlogsListAdapter;
import hu.fenravo.vorsten.communication.NewsAsyncFeedHandler;
import hu.fenravo.vorsten.news.NewsListAdapter;
import hu.fenravo.vorsten.view.CustomMenuItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubFileServer;

/**
 * Steps the screens' tests share: the stub file server, the launch of the app and waiting for
 * what runs in the background.
 */
final class TestApp {
	/**
	 * A relative path, resolved against the directory the tests run in.
	 */
	static final File SAMPLES = new File("stubs/data");
	/**
	 * The running server, or null; it is shared across tests, so each call to serve replaces it.
	 */
	private static HttpServer server;

	private TestApp() {}

	/** Serves root on port 80, or nothing when root is null. */
	static void serve(File root) throws IOException {
		if (server != null) {
			// Stopped with no delay so that port 80 is free for the next server.
			server.stop(0);
			server = null;
		}
		if (root != null) {
			server = StubFileServer.start(root);
		}
	}

	/** Serves one feed, written under path in folder. */
	static void serveFeed(File folder, String path, String json) throws IOException {
		File feed = new File(folder, path);
		// Creates any folders that the path names, such as the a in a/b.json.
		feed.getParentFile().mkdirs();
		Files.write(feed.toPath(), json.getBytes("UTF-8"));
		// Serves the whole folder, so feeds written there earlier stay reachable.
		serve(folder);
	}

	static LaunchActivity launch() {
		// These static lists outlive any one activity, so they are emptied before each launch to
		// keep tests apart.
		NewsListAdapter.NEWS.clear();
		NewsAsyncFeedHandler.ALL_NEWS.clear();
		BlogsListAdapter.BLOGS.clear();
		return Robolectric.buildActivity(LaunchActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		// Idles first and checks after, so a condition that already holds costs one idle. The 20
		// ms sleep gives background threads time to move on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails only after a check has failed and the ten seconds have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T page(LaunchActivity host) {
		// The host runs its tabs as child activities, and the current one is the visible page. The
		// cast is unchecked, so a wrong T fails only where the caller uses the result.
		return (T) host.getLocalActivityManager().getCurrentActivity();
	}

	static void press(Activity activity, int keyCode) {
		// Sends both down and up, then runs whatever the handlers posted to the main looper.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the menu with the menu key and taps the item of the tab; the tab's load waits for waitFor. */
	static void chooseTab(LaunchActivity host, int tab) {
		press(host, KeyEvent.KEYCODE_MENU);
		// The menu key opens a popup, and its content is the application's latest popup window.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (View item : views(menu)) {
			// Clicks every view whose tag is a CustomMenuItem with the id of that tab.
			if (item.getTag() instanceof CustomMenuItem && ((CustomMenuItem) item.getTag()).getId() == tab) {
				item.performClick();
			}
		}
	}

	/** The page of the item at position in an article screen's pager, once the pager has laid it out. */
	static View articlePage(Activity details, int position) {
		// The pager is the root's first child, and its pages are tagged with their position.
		View pager = ((ViewGroup) details.findViewById(R.id.root)).getChildAt(0);
		waitFor(() -> pager.findViewWithTag(Integer.valueOf(position)) != null);
		return pager.findViewWithTag(Integer.valueOf(position));
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The titles of the list's rows on screen. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads only the rows that exist as child views, which are those on screen, not the
			// whole adapter.
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	static List<View> views(View root) {
		// Depth first, each parent before its children, with the root itself included.
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}
}
