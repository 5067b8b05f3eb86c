/*
 * Stores the application context in a static field when the process starts, so static helpers can
 * reach resources and strings. It also sets up the shared image loader and the cache path in
 * Utils. The static getters work only after onCreate has run.
 */
package hu.fenravo.vorsten;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for the static calls made before any screen asks.
 */
public class StaticContextApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Utils.cacheDirectory = getCacheDir().getAbsolutePath();
		// The default options cache images but set no placeholders; ListAdapter builds its own
		// options that add them.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDisplayImageOptionsBuilder().build())
				.build());
	}

	public static Context getAppContext() {
		return context;
	}

	public static Resources getStaticResources() {
		return context.getResources();
	}

	public static String getStaticString(int id) {
		return context.getString(id);
	}

	public static String[] getStaticArray(int id) {
		return context.getResources().getStringArray(id);
	}

	/**
	 * Images are cached in memory and on disk; callers add their placeholders.
	 */
	public static DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
		// A new builder on each call, so one caller's additions never reach another.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}
}
