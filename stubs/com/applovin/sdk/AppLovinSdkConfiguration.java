// Stand-in for the AppLovin SDK (an ad service that can't be had here): the configuration it reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
