/*
 * Implements BaseLoader with MASTAdView. getAdView creates a white, non-focusable view only when
 * none is given. On each call it then sets the view's zone from the MOceanItem, sizes it to full
 * width and the item's converted height, and calls update to request an ad. The view reports
 * results back to this object as its request listener. notify then posts an AdRunnable to the
 * activity's UI thread, which shows the view on success and hides it on failure. Keys resolve
 * through AdvertisementTags.advTags, and the zone id doubles as the AdLoader cache key.
 */
package hu.fenravo.vorsten.communication.advert.mocean;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.moceanmobile.mast.MASTAdView;
import com.moceanmobile.mast.MASTAdViewDelegate;

import hu.fenravo.vorsten.Utils;
import hu.fenravo.vorsten.communication.advert.BaseLoader;
import hu.fenravo.vorsten.entities.AdvertisementTags;

import java.util.Map;

public class MastaAd extends BaseLoader implements MASTAdViewDelegate.RequestListener {
    private static final String TAG = "Vorsten-Utils"
            + MastaAd.class.getSimpleName();

    public MastaAd() {
    }

    /**
     * A fresh instance is built per callback, so results for different views never overwrite each
     * other's fields.
     */
    private static class AdRunnable implements Runnable {
        private MASTAdView mView;
        private boolean mSuccessful;

        public void setMASTAdView(MASTAdView value) {
            mView = value;
        }

        public void setSuccessful(boolean successful) {
            this.mSuccessful = successful;
        }

        @Override
        public void run() {
            mView.setVisibility(mSuccessful ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Both arguments must be MOceanItem or the casts throw; only zone ids are compared, ignoring
     * name, site id and height.
     */
    @Override
    public boolean isEquals(Object obj1, Object obj2) {
        MOceanItem item1 = (MOceanItem) obj1;
        MOceanItem item2 = (MOceanItem) obj2;
        return item1.getZoneId() == item2.getZoneId();
    }

    /**
     * Logs the exception, then hides the view through notify.
     */
    @Override
    public void onFailedToReceiveAd(MASTAdView view, Exception e) {
        Log.e(TAG, "Error when downloading ad", e);
        notify(view, false);
    }

    @Override
    public void onReceivedAd(MASTAdView view) {
        notify(view, true);
    }

    /**
     * Third-party requests are left unhandled and change no view state.
     */
    @Override
    public void onReceivedThirdPartyRequest(MASTAdView view,
                                            Map<String, String> parameters, Map<String, String> data) {
    }

    /**
     * The view's context must be an Activity; runOnUiThread runs the runnable at once when already
     * on the UI thread and posts it otherwise.
     */
    private void notify(MASTAdView view, boolean successful) {
        AdRunnable adRunnable = new AdRunnable();
        adRunnable.setMASTAdView(view);
        adRunnable.setSuccessful(successful);

        // run on the UI thread
        Activity a = (Activity) view.getContext();
        a.runOnUiThread(adRunnable);
    }

    /**
     * A null adView creates a new view; an existing one is reused and only re-targeted, re-sized
     * and refreshed. data must be a MOceanItem.
     */
    @Override
    public View getAdView(View adView, Activity activity, Object data) {
        MOceanItem item = (MOceanItem) data;
        if (adView == null) {
            adView = new MASTAdView(activity);
            adView.setBackgroundColor(Color.WHITE);
            setAdViewFocusable((MASTAdView) adView);
        }

        MASTAdView mastaView = (MASTAdView) adView;
        mastaView.setZone(item.getZoneId());
        mastaView.setTest(false);
        mastaView.setRequestListener(this);

        // MATCH_PARENT passes through unchanged, while the item height is converted: 50 at 320 DPI
        // becomes 100 pixels.
        int width = getLayoutSizeValue(LinearLayout.LayoutParams.MATCH_PARENT);
        int height = getLayoutSizeValue(item.getHeight());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);

        adView.setLayoutParams(layoutParams);
        adView.requestLayout();
        // Starts the request; its outcome arrives at onReceivedAd or onFailedToReceiveAd because
        // this object is the listener.
        mastaView.update();

        return adView;
    }

    /**
     * Clears focusability on the container and on each text, image or web child that exists, so
     * none of them can take focus.
     */
    private static void setAdViewFocusable(MASTAdView adView) {
        adView.setFocusable(false);
        adView.setFocusableInTouchMode(false);

        View child = adView.getTextView();
        if (child != null) {
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
        }

        View imgView = adView.getImageView();
        if (imgView != null) {
            imgView.setFocusable(false);
            imgView.setFocusableInTouchMode(false);
        }

        View webView = adView.getWebView();
        if (webView != null) {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
    }

    // if the given value is either LayoutParams.MATCH_PARENT or
    // LayoutParams.WRAP_CONTENT, then returns with that value. otherwise,
    // converts the given value from the 160 DPI to the actual DPI equivalent
    // and returns with that value.
    private static final int getLayoutSizeValue(int value) {
        return value == LinearLayout.LayoutParams.MATCH_PARENT ? value
                : value == LinearLayout.LayoutParams.WRAP_CONTENT ? value : (int) Utils
                .getDIP(value);
    }

    @Override
    public Object getDataByKey(String key) {
        // A null result makes AdLoader log and skip the key.
        return AdvertisementTags.advTags.get(key);
    }

    @Override
    public Object getKeyByData(Object data) {
        // Non-MOceanItem data, null included, maps to 0 and shares one cache slot; autoboxed
        // Integers with equal zone ids are equal HashMap keys.
        return data instanceof MOceanItem ? ((MOceanItem) data).getZoneId() : 0;
    }

    @Override
    public void removeAllAdvertViewsFrom(ViewGroup root) {
        if (root != null) {
            // Only MASTAdView children are removed; other children of root stay in place.
            synchronized (root) {
                int childrenCount = root.getChildCount();
                // iterate backwards so removing a child does not skip the next one
                for (int i = childrenCount - 1; i >= 0; i--) {
                    View view = root.getChildAt(i);
                    if (view instanceof MASTAdView) {
                        root.removeView(view);
                    }
                }
            }
        }
    }
}
