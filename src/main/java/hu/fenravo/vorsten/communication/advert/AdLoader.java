/*
 * Places advert views into container layouts and caches one view per loader-derived key, so the
 * same advert view is moved between containers instead of being built again. A BaseLoader
 * subclass, created reflectively in the constructor, does the work. It resolves string keys to
 * data, builds or refreshes views, and strips old advert views from a container. All public
 * methods synchronize on this AdLoader, and cleanUp drops both the cache and the loader.
 */
package hu.fenravo.vorsten.communication.advert;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class AdLoader {
    /**
     * Keyed by loader.getKeyByData (for MastaAd, the boxed zone id); each view's tag holds the
     * ViewGroup it currently sits in.
     */
    private HashMap<Object, View> mAdvertMap;
    private BaseLoader loader;

    public AdLoader(Class<? extends BaseLoader> clazz) {
        mAdvertMap = new HashMap<Object, View>();
        try {
            // Needs an accessible no-arg constructor; if reflection fails, the exception is
            // printed and loader stays null.
            loader = clazz.newInstance();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    public interface OnFetchingCompleteListener{
        void onFetchingComplete(ViewGroup view, boolean hasError);
    }

    public synchronized void loadAdvertisement(final String key, ViewGroup root) {
        // Integer.MAX_VALUE is the sentinel that the three-argument overload turns into an
        // append-at-end addView.
        loadAdvertisement(key, root, Integer.MAX_VALUE);
    }

    /**
     * root.getContext() must be an Activity or the casts below throw ClassCastException, and any
     * index other than MAX_VALUE must be a valid child position.
     */
    public synchronized void loadAdvertisement(final String key, ViewGroup root, int index) {
        // just to sure to remove adverts before add new one
        loader.removeAllAdvertViewsFrom(root);

        // An unknown key returns early after the removal above, so root is left with no advert.
        Object value = loader.getDataByKey(key);
        if (value == null) {
            Log.e("", "The key of " + key + " can not be found!");
            return;
        }

        // Keys whose data share a cache key share one view: two keys resolving to zone 5 get the
        // same view, so loading the second moves it away from the first root.
        Object keyByData = loader.getKeyByData(value);
        View customView = mAdvertMap.get(keyByData);
        if (customView == null) {
            Log.e("", "Load " + key + " advert for first time");
            customView = loader.getAdView(null, (Activity) root.getContext(), value);
            customView.setId(root.getId());
            customView.setTag(root);

            if (index == Integer.MAX_VALUE) {
                root.addView(customView);
            } else {
                root.addView(customView, index);
            }
            // New views start hidden; for MastaAd, the request callbacks later show or hide them.
            customView.setVisibility(View.GONE);
            mAdvertMap.put(keyByData, customView);
        } else {
            Log.e("", "Move " + key + " advert to another root");
            // custom view exist, we need to check and remove it from the appropriate place...
            // now we can remove it safely by looking at the tag
            View parent = (View) customView.getTag();
            // Detaching is required because a View can have only one parent and root.addView would
            // otherwise throw IllegalStateException.
            if (parent != null) {
                ((ViewGroup) parent).removeView(customView);
            }
            // Saved before the refresh so the moved view keeps the shown or hidden state its last
            // ad result gave it.
            int visibility = customView.getVisibility();
            customView = loader.getAdView(customView, (Activity) root.getContext(), value);
            customView.setId(root.getId());
            customView.setTag(root);
            if (index == Integer.MAX_VALUE) {
                root.addView(customView);
            } else {
                root.addView(customView, index);
            }
            customView.setVisibility(visibility);
        }
    }

    /**
     * Cached views are forgotten but not removed from their parents, and with loader cleared this
     * instance should not load adverts again.
     */
    public synchronized void cleanUp() {
        mAdvertMap.clear();
        loader = null;
    }
}
