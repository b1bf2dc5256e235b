// Stand-in for the AppLovin MAX SDK (an ad service that can't be had here): an interstitial ad,
// shown through its callbacks until the viewer closes it.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StubAd ad;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StubAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(listener);
    }

    /**
     * Displays and hides at once, whether or not an ad loaded; the SDK shows an ad until the
     * viewer closes it.
     */
    public void showAd() {
        StubAd.onMain(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
