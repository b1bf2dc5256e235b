/*
 * Sets up the process-wide application object: it installs MultiDex while the base context is
 * attached, updates the security provider through Google Play services on older devices, and
 * starts AppsFlyer attribution tracking. The conversion listener fills the static devInfo JSON
 * object once, on the first successful conversion callback. The static js-prefixed methods read
 * that shared object: jsAppsFlyerLoaded reports whether it has been filled, and jsGetAppsFlyerId
 * adds the AppsFlyer ID to it and returns it as a string.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
      /**
       * Set at the end of onCreate; the static methods and the conversion listener use it as the
       * context for AppsFlyer calls.
       */
      private static MyApplication mApp;
      private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
      /**
       * Null until the first onConversionDataSuccess; after that it holds every conversion
       * attribute, plus an appsFlyerId entry once jsGetAppsFlyerId has run.
       */
      private static JSONObject devInfo = null;
      public MyApplication() {
      }

      public static int jsAppsFlyerLoaded(){
            Log.i("CAT", "js call jsAppsFlyerLoaded..."+devInfo);
            // Returns 1 once conversion data has arrived and 0 before, so the JavaScript side can
            // use it as a readiness flag.
            return devInfo==null?0:1;
      }
      /**
       * Requires devInfo to be filled already, which is when jsAppsFlyerLoaded returns 1. Writes
       * the current AppsFlyer UID into the shared object, so repeated calls overwrite the same
       * key, then returns the whole object serialized: the conversion fields plus "appsFlyerId".
       */
      public static String jsGetAppsFlyerId(){
            AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
            String appsFlyerId = appsFlyerLib.getAppsFlyerUID(mApp);
            try {
                  devInfo.put("appsFlyerId", appsFlyerId);
            } catch (JSONException e) {
                  Log.d("AppsFlyer", "json fail");
            }
            String info = devInfo.toString();
            Log.d("AppsFlyer", "devInfo=" + info);
            return info;
      }
      private static void installGooglePlayServicesProvider(Context context) {
            // The provider is installed only below Lollipop; newer versions skip the call
            // entirely.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                  try {
                        ProviderInstaller.installIfNeeded(context);
                  } catch (GooglePlayServicesRepairableException e) {
                        Log.e("ProviderInstaller", "Google Play Services is out of date!", e);
                        // A repairable failure posts a system notification that lets the user
                        // update Play services; an unavailable one is only logged.
                        GoogleApiAvailability.getInstance()
                                    .showErrorNotification(context, e.getConnectionStatusCode());
                  } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e("ProviderInstaller", "Google Play Services is unavailable!", e);
                  }
            }
      }

      @Override
      public void onCreate() {
            super.onCreate();
            // Runs before initAppsFlyer, so on older devices the provider is updated before
            // tracking starts.
            installGooglePlayServicesProvider(this);
            initAppsFlyer();
            mApp = this;
      }



      @Override
      public void onLowMemory() {
            super.onLowMemory();
      }

      @Override
      protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
            // loaded by the time onCreate runs.
            MultiDex.install(this);
      }

      private void initAppsFlyer(){
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener(){

                  @Override
                  public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        // Only the first successful callback is copied; later ones leave devInfo
                        // unchanged and send no further af_app_open event.
                        if(devInfo == null){
                              devInfo = new JSONObject();
                              for (String attrName : conversionData.keySet()){
                                    try {
                                          devInfo.put(attrName, conversionData.get(attrName));
                                    } catch (JSONException e) {
                                          Log.d("AppsFlyer", "json fail");
                                    }
                                    Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                              }
                              Map<String, Object> eventValue = new HashMap<String, Object>();
                              // Sent once per process, with an empty value map.
                              AppsFlyerLib.getInstance().trackEvent(mApp, "af_app_open", eventValue);
                        }
                  }

                  @Override
                  public void onConversionDataFail(String errorMessage) {
                        Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
                  }

                  @Override
                  public void onAppOpenAttribution(Map<String, String> attributionData) {
                        for (String attrName : attributionData.keySet()) {
                              Log.d("AppsFlyer", "attribute: " + attrName + " = " + attributionData.get(attrName));
                        }
                  }

                  @Override
                  public void onAttributionFailure(String errorMessage) {
                        Log.d("AppsFlyer", "error onAttributionFailure : " + errorMessage);
                  }
            };
            // init registers the key and listener; startTracking then begins the session that
            // triggers the callbacks above.
            AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);
      }

}
