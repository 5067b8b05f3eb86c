/*
 * Static helpers shared by the screens: a touch listener that dims on press, item pools keyed by
 * link, the cache path set by StaticContextApplication, and a dip-to-pixel conversion.
 */
package hu.fenravo.vorsten;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import org.raltanix.rss.RSSItem;

public class Utils {

	/**
	 * Dims a button while it is pressed; returns false so the button still gets its click.
	 */
	public static final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Any other action, such as a move, leaves the alpha as it is.
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			return false;
		}
	};

	/**
	 * Items opened from the lists, by link.
	 */
	public static final HashMap<String, RSSItem> newsPool = new HashMap<String, RSSItem>();
	public static final HashMap<String, RSSItem> blogsPool = new HashMap<String, RSSItem>();

	public static String cacheDirectory;

	/**
	 * Converts 160 DPI units to pixels of this screen.
	 */
	public static float getDIP(int value) {
		// Example: 10 on a screen with density 2.0 gives 20.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				StaticContextApplication.getStaticResources().getDisplayMetrics());
	}
}
