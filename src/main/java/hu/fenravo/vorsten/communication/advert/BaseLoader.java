/*
 * Contract AdLoader depends on: resolve a string key to advert data, derive a cache key from it,
 * build or refresh its view, and remove advert views from a container.
 */
package hu.fenravo.vorsten.communication.advert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoader {
    public abstract View getAdView(View customView, Activity activity,
                                   Object data);

    public abstract void removeAllAdvertViewsFrom(ViewGroup root);

    public abstract Object getDataByKey(String key);

    public abstract Object getKeyByData(Object data);

    public abstract boolean isEquals(Object obj1, Object obj2);
}
