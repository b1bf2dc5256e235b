/*
 * Checks the in-app update. jsCheckApk compares a version code from the game's JSON with the built
 * one, 105. jsUpdateApk downloads through DownloadManager into the app's external Downloads dir
 * while the app reports progress to the game. Once the download finishes, or if a newer apk is
 * already there, the installer opens through the app's FileProvider. Robolectric's DownloadManager
 * only records requests, so a download is driven by setting the shadow request's status and sizes
 * and then letting time pass for the app's checks to see them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppRun {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    /**
     * Never fetched, because the shadow DownloadManager only records requests.
     */
    private static final String URL = "http://127.0.0.1:8000/a.apk";

    // FileProvider keeps its roots for the process, and each test has a files dir of its own.
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private to FileProvider; clearing it makes the content URI resolve against
        // this test's own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // The update apk that the build makes with aapt (versionCode 106), put where the app downloads to.
    private static File placeNewerApk(Activity activity) throws Exception {
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.catopia.furistascondo.apk");
        // The path is relative to the working directory, so the tests must run where the build
        // left target/update.apk. REPLACE_EXISTING allows the file to be placed again.
        Files.copy(Paths.get("target/update.apk"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    private static void assertInstallScreen(Intent install) {
        assertNotNull("install screen", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The authority, the root name "download" and the file name must all match for the
        // installer check to pass.
        assertEquals("content://com.catopia.furistascondo.fileProvider/download/com.catopia.furistascondo.apk",
                install.getDataString());
        assertEquals(APK_MIME, install.getType());
    }

    @Test
    public void checkApkComparesWithTheBuiltVersion() {
        launch(true);
        // 106 is above the built 105, giving 1; an equal 105 gives 0, and JSON with no closing
        // brace also gives 0 instead of throwing.
        assertEquals(1, AppActivity.jsCheckApk("{\"vercode\":106,\"apkurl\":\"" + URL + "\"}"));
        assertEquals(0, AppActivity.jsCheckApk("{\"vercode\":105,\"apkurl\":\"" + URL + "\"}"));
        assertEquals(0, AppActivity.jsCheckApk("{\"vercode\":106"));
        // In this build the channel id equals the version code.
        assertEquals(105, AppActivity.apkVercode());
        assertEquals(105, AppActivity.jsChannelId());
    }

    @Test
    public void updateDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        AppActivity activity = launch(true);
        // Lets the app install without first asking for the unknown-sources permission.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AppActivity.jsCheckApk("{\"vercode\":106,\"apkurl\":\"" + URL + "\"}");
        AppActivity.jsUpdateApk();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(URL, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/com.catopia.furistascondo.apk"));
        // Long enough for the app's progress check to run, which reports 0 while nothing has
        // arrived.
        pass(1200);
        assertTrue(count("window.updateApkProgress(0);") > 0);

        // The file has to be in place before the status turns successful, since the app then hands
        // it to the installer; 200 of 200 bytes is a complete download.
        placeNewerApk(activity);
        request.setTotalSize(200);
        request.setBytesSoFar(200);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        pass(1200);
        assertInstallScreen(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadStopsAskingForProgress() throws Exception {
        AppActivity activity = launch(true);
        AppActivity.jsCheckApk("{\"vercode\":106,\"apkurl\":\"" + URL + "\"}");
        AppActivity.jsUpdateApk();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        pass(1200);
        // Counts the progress scripts once the failure has been seen; the same count 2.2 s later
        // shows the checks stopped.
        long told = count("window.updateApkProgress(0);");
        pass(2200);
        assertEquals(told, count("window.updateApkProgress(0);"));
    }

    @Test
    public void newerApkOnTheDeviceIsInstalledWithoutDownload() throws Exception {
        AppActivity activity = launch(true);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        placeNewerApk(activity);
        // No jsCheckApk first: a newer apk already in the Downloads dir is enough to go straight
        // to the installer without a request.
        AppActivity.jsUpdateApk();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertInstallScreen(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedInstallPermissionEndsInExitDialog() {
        AppActivity activity = launch(true);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // 1112 is the request code the app handles for the install permission; -1 means denied.
        activity.onRequestPermissionsResult(1112, new String[] {"android.permission.REQUEST_INSTALL_PACKAGES"}, new int[] {-1});
        Intent unknownSources = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.getAction());
        assertEquals("package:com.catopia.furistascondo", unknownSources.getDataString());

        // Returning from the settings with RESULT_CANCELED while installs are still not allowed
        // brings up the exit dialog.
        shadowOf(activity).receiveResult(unknownSources, Activity.RESULT_CANCELED, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拒绝了安装未知来源应用，暂时无法升级！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button sends exitgame exactly once.
        assertEquals(1, count("window.exitgame();"));
    }
}
