/*
 * Stand-in for the ad network's view. There is no ad network here: update() tells the request
 * listener that no ad came, and the view holds no ad content.
 */
package com.moceanmobile.mast;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MASTAdView extends FrameLayout {
    private int zone;
    private boolean test;
    private MASTAdViewDelegate.RequestListener requestListener;

    public MASTAdView(Context context) {
        super(context);
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setRequestListener(MASTAdViewDelegate.RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void update() {
        if (requestListener != null) {
            requestListener.onFailedToReceiveAd(this, new Exception("No ad network for zone " + zone));
        }
    }

    /**
     * Returns null, unlike the real ad view, which gives its child view.
     */
    public View getTextView() {
        return null;
    }

    public View getImageView() {
        return null;
    }

    public View getWebView() {
        return null;
    }
}
