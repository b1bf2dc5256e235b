// Stand-in for the AppLovin MAX SDK (an ad service that can't be had here): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
