// Stand-in for the AppLovin MAX SDK (an ad service that can't be had here): what its ads share.
// An ad loads in LOAD_MILLIS and every callback arrives on the main thread, as the SDK does.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

class StubAd implements MaxAd {
    static final long LOAD_MILLIS = 500;
    private final String adUnitId;

    StubAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "stub";
    }

    /**
     * Always succeeds after LOAD_MILLIS, whereas an SDK load can fail through onAdLoadFailed.
     */
    void load(MaxAdListener listener) {
        Log.i("AppLovin", "stub: loading " + adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdLoaded(this), LOAD_MILLIS);
    }

    static void onMain(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }
}
