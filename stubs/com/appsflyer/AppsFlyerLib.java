// Stand-in for the AppsFlyer SDK (its attribution server can't be had here). With no server every
// install is organic: startTracking reports that, and whether this is the first launch, to the
// conversion listener. The install's id and its launches are kept on the device; each event is
// logged and kept in trackedEvents.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final String TAG = "AppsFlyer";
    public final List<String> trackedEvents = new CopyOnWriteArrayList<>();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }

    /**
     * Keeps only the listener; devKey and context are ignored, whereas the SDK needs the key to
     * reach its server.
     */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
    }

    public void startTracking(Application application) {
        SharedPreferences prefs = prefs(application);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch);
        // Always reports an organic install 500 ms later, while the SDK reports what its server
        // attributes.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onConversionDataSuccess(data), 500);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        Log.i(TAG, "stub: trackEvent " + event);
        trackedEvents.add(event);
    }
}
