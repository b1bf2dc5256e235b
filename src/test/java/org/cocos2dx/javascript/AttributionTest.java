/*
 * Checks what the app passes between the game and the AppsFlyer stub. This covers the conversion
 * data, which the stub reports half a second after tracking starts, and the names and values the
 * game's events are tracked with.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// MyApplication keeps the conversion data for the process: only the first test to wait for it sees it arrive.
@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends AppRun {

    @Test
    public void conversionDataArrivesWithTheAppsFlyerId() throws Exception {
        launch(true);
        // Still 0 before the stub's 500 ms delay; pass(1000) lets the data arrive.
        assertEquals(0, MyApplication.jsAppsFlyerLoaded());
        pass(1000);
        assertEquals(1, MyApplication.jsAppsFlyerLoaded());
        JSONObject info = new JSONObject(MyApplication.jsGetAppsFlyerId());
        assertEquals("Organic", info.getString("af_status"));
        assertFalse(info.getString("appsFlyerId").isEmpty());
        // A second request returns the same id, because the stub keeps it in shared preferences.
        assertEquals(info.getString("appsFlyerId"), new JSONObject(MyApplication.jsGetAppsFlyerId()).getString("appsFlyerId"));
        assertTrue(AppsFlyerLib.getInstance().trackedEvents.contains("af_app_open {}"));
    }

    @Test
    public void gameEventsReachAppsFlyerWithTheirValues() {
        launch(true);
        List<String> events = AppsFlyerLib.getInstance().trackedEvents;
        // The stub's event list lasts for the whole process, so it is cleared to leave only the
        // events below.
        events.clear();
        AppActivity.jsReportGuide(3);
        AppActivity.jsReportLevelUp(7);
        AppActivity.jsReportActionflow(2, 5);
        // Five calls give four events: -1 tracks registration and 42 tracks login with ncat=42.
        // The level-up call tracks nothing of its own, but its level 7 appears in action_flow.
        AppActivity.jsAppsFlyerReportReg(-1);
        AppActivity.jsAppsFlyerReportReg(42);
        assertEquals(4, events.size());
        assertEquals("guide {step=3}", events.get(0));
        assertTrue(events.get(1).startsWith("action_flow "));
        assertTrue(events.get(1).contains("sid=2") && events.get(1).contains("aid=5") && events.get(1).contains("level=7"));
        assertEquals("af_complete_registration {}", events.get(2));
        assertEquals("af_login {ncat=42}", events.get(3));
    }
}
