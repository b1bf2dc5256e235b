// Stand-in for outside code that no registry serves and whose caller tells nothing but its name:
// it logs the call.
package com.gametool.game;

import android.app.Activity;
import android.util.Log;

public class Base {
    public static void postRequest(Activity activity) {
        Log.i("Base", "stub: postRequest(" + activity.getClass().getSimpleName() + ")");
    }
}
