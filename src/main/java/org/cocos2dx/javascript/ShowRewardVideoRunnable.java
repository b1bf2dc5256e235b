/*
 * Run on the UI thread by showRewardVideoAd, it logs and shows the reward ad stored in mCurRwVdo,
 * which must be non-null.
 */
package org.cocos2dx.javascript;

import android.util.Log;

final class ShowRewardVideoRunnable implements Runnable {

    ShowRewardVideoRunnable() {
    }

    public void run() {
        Log.i("AppLovin", "showRewardVideoAd=>" + AppActivity.mCurRwVdo.code + "," + AppActivity.mCurRwVdo.channel);
        AppActivity.mCurRwVdo.rwAd.showAd();
    }
}
