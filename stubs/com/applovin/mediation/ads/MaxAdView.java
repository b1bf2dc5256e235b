// Stand-in for the AppLovin MAX SDK (an ad service that can't be had here): a banner view that
// loads an ad and logs when its auto refresh starts and stops.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StubAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StubAd(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(listener);
    }

    /**
     * Only logs in this stub, whereas the SDK's view actually resumes refreshing its ad.
     */
    public void startAutoRefresh() {
        Log.i("AppLovin", "stub: banner " + ad.getAdUnitId() + " auto refresh on");
    }

    public void stopAutoRefresh() {
        Log.i("AppLovin", "stub: banner " + ad.getAdUnitId() + " auto refresh off");
    }
}
