// Stand-in for the AppsFlyer SDK (its attribution server can't be had here): event names.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
}
