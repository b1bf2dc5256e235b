/*
 * Run on the UI thread by showBannerAd: makes the loaded banner visible and resumes its auto
 * refresh.
 */
package org.cocos2dx.javascript;

import android.view.View;

final class ShowBannerRunnable implements Runnable {

    ShowBannerRunnable() {
    }

    public void run() {
        AppActivity.mCurBannerAd.bannerAd.setVisibility(View.VISIBLE);
        AppActivity.mCurBannerAd.bannerAd.startAutoRefresh();
    }
}
