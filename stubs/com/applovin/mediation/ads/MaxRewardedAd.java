// Stand-in for the AppLovin MAX SDK (an ad service that can't be had here): one rewarded ad per unit id.
// showAd() plays the ad through its callbacks to the reward; a test may set closesEarly to have
// the viewer close it before the reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static boolean closesEarly = false;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final StubAd ad;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        ad = new StubAd(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(listener);
    }

    /**
     * closesEarly exists only in this stub, and is read at the call. Unlike the SDK, the ad plays
     * through whether or not one was loaded.
     */
    public void showAd() {
        final boolean early = closesEarly;
        StubAd.onMain(() -> {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            if (!early) {
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward() {});
            }
            listener.onAdHidden(ad);
        });
    }
}
