// Stand-in for outside code that no registry serves and whose caller tells nothing but its name:
// it logs the call.
package com.game.send;

import android.app.Activity;
import android.util.Log;

public class photo {
    public static void r(Activity activity) {
        Log.i("photo", "stub: r(" + activity.getClass().getSimpleName() + ")");
    }
}
