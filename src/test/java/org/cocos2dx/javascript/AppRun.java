/*
 * Base class of the app tests. It builds AppActivity through its full launch, optionally with the
 * permissions granted first. It also offers helpers to run or let time pass on the main looper,
 * and to count the scripts the app has sent to the game.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// What the tests share: the app launched as Android does, and time let pass on the main thread.
abstract class AppRun {
    /**
     * LaunchTest compares the requested permissions with this array element by element, so its
     * order matters.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void forgetScripts() {
        // As an @Before in every subclass, this makes each test count only its own scripts; tests
        // also call it midway to start counting afresh.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    static AppActivity launch(boolean granted) {
        return start(granted).get();
    }

    static ActivityController<AppActivity> start(boolean granted) {
        if (granted) {
            // Granted before setup, so the activity finds the permissions already held when it
            // launches.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup runs create, start, postCreate, resume and visible in order.
        ActivityController<AppActivity> run = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return run;
    }

    // Runs what the main thread has now.
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets millis pass both for the app's timers and on the main thread.
    static void pass(long millis) throws InterruptedException {
        // Rounds up to whole 50 ms steps: pass(120) runs three steps at 120, 70 and 20, so 150 ms
        // pass.
        for (; millis > 0; millis -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static long count(String script) {
        // Counts only exact matches of the whole script text.
        return Cocos2dxJavascriptJavaBridge.scripts.stream().filter(script::equals).count();
    }
}
