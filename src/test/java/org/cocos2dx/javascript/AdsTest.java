/*
 * Checks the game's ad calls (rewarded video, interstitial and banner) against the AppLovin stubs.
 * Results are read from the scripts the app sent to the game and from messages logged under the
 * AppLovin tag. Before each test, the app is started with permissions granted, ads are
 * initialised, and a second passes, which is longer than the stubs' 500 ms load.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerLib;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// jsInitAd runs once per process (mInitAded), so each test here finds the ads that it loaded,
// and the ad timers of the activity that it ran in.
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppRun {
    /**
     * Controller of the first activity built in this process; destroyedActivityStopsItsAdTimers
     * destroys it to end the timers that activity started.
     */
    private static ActivityController<AppActivity> initRun;

    @Before
    public void initAds() throws InterruptedException {
        ActivityController<AppActivity> run = start(true);
        if (initRun == null) {
            initRun = run;
        }
        AppActivity.jsInitAd("{\"gamelev\":\"3\"}");
        // Outlasts the stub's 500 ms load delay, so each test begins with the ads loaded.
        pass(1000);
    }

    private static List<String> adLog() {
        return ShadowLog.getLogsForTag("AppLovin").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void rewardedVideoPaysOnlyWhenWatchedToTheReward() throws InterruptedException {
        AppActivity.jsShowAd(1);
        settle();
        // Exactly one close script, so the reward was paid once.
        assertEquals(1, count("window.sdkVedioAdCloseWell();"));
        assertTrue(AppsFlyerLib.getInstance().trackedEvents.contains("video_reward_success {}"));

        // Clears the recorded scripts so the counts below cover only the shows that follow.
        forgetScripts();
        AppActivity.jsShowAd(1);
        assertEquals("no ad loaded yet: answered at once", 1, count("window.sdkVedioAdCloseWell();"));
        assertEquals(1, adLog().stream().filter(msg -> msg.startsWith("showRewardVideoAd")).count());

        pass(1000);
        assertEquals(1, count("window.setVedioAdUsable(true);"));
        // This makes the stub skip the reward. The flag is static, so it is reset before any
        // assertion could fail and leave it set for other tests.
        MaxRewardedAd.closesEarly = true;
        AppActivity.jsShowAd(1);
        settle();
        MaxRewardedAd.closesEarly = false;
        assertEquals(1, count("window.vedioAdCloseBad();"));
        // Still 1, from the earlier answer, so the early close sent no further well-closed script.
        assertEquals(1, count("window.sdkVedioAdCloseWell();"));
    }

    @Test
    public void interstitialShowsTheLoadedAdAndLoadsTheNext() throws InterruptedException {
        AppActivity.jsShowInteractionAd();
        settle();
        assertTrue(adLog().contains("MaxInterstitialAd onAdDisplayed:2c21122952e36b57"));
        assertTrue(adLog().contains("MaxInterstitialAd onAdHidden:2c21122952e36b57"));
        // Clearing the log first proves the loaded line comes from the reload after the show, not
        // from the load in initAds.
        ShadowLog.clear();
        pass(1000);
        assertTrue(adLog().contains("MaxInterstitialAd onAdLoaded：unitid=2c21122952e36b57,networkname=stub"));
    }

    @Test
    public void bannerShowsAndHidesWithItsRefresh() {
        // The banner view is reached through AppActivity's static mCurBannerAd.
        View banner = AppActivity.mCurBannerAd.bannerAd;
        assertEquals(View.GONE, banner.getVisibility());
        AppActivity.jsShowBanner();
        settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(adLog().contains("stub: banner 6c8d11fa59efe311 auto refresh on"));
        AppActivity.jsHideBanner();
        settle();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(adLog().contains("stub: banner 6c8d11fa59efe311 auto refresh off"));
    }

    @Test
    public void destroyedActivityStopsItsAdTimers() throws InterruptedException {
        // java.util.Timer threads take names beginning "Timer-"; two are expected because jsInitAd
        // started them only in initRun's activity.
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-")).collect(Collectors.toList());
        assertEquals(2, timers.size());
        initRun.pause().stop().destroy();
        for (Thread timer : timers) {
            // Waits at most 2 s for each timer thread to end after the destroy.
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }
}
