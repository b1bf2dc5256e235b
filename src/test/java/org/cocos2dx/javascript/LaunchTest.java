/*
 * Checks the launch paths. With permissions granted, the app initialises mpsdk and shows the
 * engine's GL view. Without them, it asks with request code 100 and does not initialise. A refusal
 * shows a dialog: its positive button opens the app's details settings, and either button sends
 * exitgame to the game. Also checks that a web link opens as a VIEW intent and that the back key
 * goes to the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppRun {

    @Test
    public void launchWithPermissionsInitsMpsdkAndShowsTheEngine() {
        AppActivity activity = launch(true);
        // 1 means mpsdk initialisation has run.
        assertEquals(1, AppActivity.jsJavaMpsdk());
        // The engine view is expected as the first child of the content frame.
        View engine = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(engine instanceof Cocos2dxGLSurfaceView);
        assertTrue(engine.isShown());
    }

    @Test
    public void launchWithoutPermissionsAsksForThem() {
        AppActivity activity = launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // 0 shows initialisation waits for the permission answer.
        assertEquals(0, AppActivity.jsJavaMpsdk());
    }

    @Test
    public void refusedPermissionsOfferSettingsAndExitTheGame() {
        AppActivity activity = launch(false);
        // -1 is PackageManager.PERMISSION_DENIED, so one refusal among grants is enough to bring
        // up the dialog.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {-1, 0, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.catopia.furistascondo", settings.getDataString());
        // Only checks that at least one exit script was sent alongside opening the settings.
        assertTrue(count("window.exitgame();") > 0);

        // Second case: all three refused and the negative button pressed, which must send exitgame
        // exactly once.
        forgetScripts();
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {-1, -1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, count("window.exitgame();"));
    }

    @Test
    public void openWebUrlViewsThePage() {
        AppActivity activity = launch(true);
        AppActivity.jsOpenWebUrl("https://example.org/help");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/help", page.getDataString());
    }

    @Test
    public void backKeyGoesToTheGameAndIsConsumed() {
        AppActivity activity = launch(true);
        // true means the activity consumed the key; the script carries keyCode 4, the value of
        // KEYCODE_BACK.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        assertEquals(1, count("window.onKeyDown({keyCode:4});"));
    }
}
