// Stand-in for Google Mobile Ads (an ad service that can't be had here): the initialization status.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the real getAdapterStatusMap() interface.
 */
public interface InitializationStatus {
}
