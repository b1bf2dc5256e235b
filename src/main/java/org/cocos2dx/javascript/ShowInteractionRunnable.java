/*
 * Shows the interstitial that showInteractionAd has just taken off the queue.
 */
package org.cocos2dx.javascript;

final class ShowInteractionRunnable implements Runnable {

    ShowInteractionRunnable() {
    }

    public void run() {
        AppActivity.mCurInter.intAd.showAd();
    }
}
