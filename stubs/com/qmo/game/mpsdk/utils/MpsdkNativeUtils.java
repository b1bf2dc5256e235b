// Stand-in for MPSDK (outside code that no registry serves): initialization completes through
// the listener on the main thread.
package com.qmo.game.mpsdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MpsdkNativeUtils {
    public static void initMPSDK(Activity activity, String gameId, OnInitCallbackListener listener) {
        Log.i("MPSDK", "stub: initMPSDK gameId=" + gameId);
        new Handler(Looper.getMainLooper()).post(listener::complete);
    }
}
