/*
 * Stand-in for the ad network's callbacks.
 */
package com.moceanmobile.mast;

import java.util.Map;

public interface MASTAdViewDelegate {

    interface RequestListener {
        void onFailedToReceiveAd(MASTAdView adView, Exception exception);

        void onReceivedAd(MASTAdView adView);

        void onReceivedThirdPartyRequest(MASTAdView adView, Map<String, String> properties,
                Map<String, String> parameters);
    }
}
