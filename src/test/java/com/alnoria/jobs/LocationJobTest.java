/*
 * Tests two location pickers and the map screen. The UI kit picker is reached through IntentModule
 * and sends the chosen place to JS as an addressInformationJson event. The map screen shows a
 * place passed to the module. A second picker returns its place as an activity result instead.
 * Search results load asynchronously, so each test waits for the result list to fill, lays it out
 * and clicks its first row.
 */
package com.alnoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.business.session.gdmap.LocationMapActivity;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** Job 13: picking, sending and showing a location. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationJobTest extends AppRunCase {

    private MainActivity main;
    /**
     * JSON strings of every addressInformationJson event, in the order they arrive.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.login("loc1", "0", "123456");
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> {
            if ("addressInformationJson".equals(name)) {
                sent.add((String) data);
            }
        });
    }

    /**
     * Always takes the next start from main, because the module starts its screens from there.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        AppRun.idle();
        return activity;
    }

    @Test
    public void keywordSearchPicksAndSendsAPlaceThenTheMapShowsIt() throws Exception {
        // Called with an empty string, the module is expected to start the picker from main.
        AppRun.rn().callMethod("IntentModule", "getAddressInformation", "", new RecordingPromise());
        AppRun.idle();
        LocationMapActivity picker = open(LocationMapActivity.class);
        picker.findViewById(com.netease.nim.uikit.R.id.ll_search_show).performClick();
        ((EditText) picker.findViewById(com.netease.nim.uikit.R.id.edt_search_key)).setText("博物");
        RecyclerView results = picker.findViewById(com.netease.nim.uikit.R.id.rv_poi_search);
        AppRun.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs. The layout that follows gives the list room, so
        // its first row exists as a child to click.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 2000);
        results.getChildAt(0).performClick();
        picker.findViewById(com.netease.nim.uikit.R.id.tv_send).performClick();
        // Runs work posted within 200 ms of clock time before waiting for the event.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        AppRun.waitUntil(() -> !sent.isEmpty());
        JSONObject place = new JSONObject(sent.get(0));
        assertTrue(place.getString("locationName"), place.getString("locationName").contains("博物"));
        assertTrue(place.getString("cover").startsWith("http"));
        // The sent place must have a name containing the keyword and an http cover, and the picker
        // must finish after sending.
        assertTrue(picker.isFinishing());

        // put returns the same object, so place now also carries type 0, and the later reads of
        // name and address still come from it.
        AppRun.call("IntentModule", "jumpToTheSpecifiedLocation", place.put("type", 0).toString());
        MapActivity map = open(MapActivity.class);
        assertEquals(place.getString("locationName"),
                ((TextView) map.findViewById(com.netease.nim.uikit.R.id.tv_map_title)).getText().toString());
        assertEquals(place.getString("address"),
                ((TextView) map.findViewById(com.netease.nim.uikit.R.id.tv_map_address)).getText().toString());
    }

    @Test
    public void thePostPlacePickerReturnsTheSearchedPlace() {
        com.telvimex.module.base.gdmap.LocationMapActivity.start(main, 2);
        com.telvimex.module.base.gdmap.LocationMapActivity picker =
                open(com.telvimex.module.base.gdmap.LocationMapActivity.class);
        ((EditText) picker.findViewById(com.telvimex.module.base.R.id.edt_search_key)).setText("故宫");
        RecyclerView results = picker.findViewById(com.telvimex.module.base.R.id.rv_poi_search);
        AppRun.waitUntil(() -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 2000);
        results.getChildAt(0).performClick();
        picker.findViewById(com.telvimex.module.base.R.id.tv_send).performClick();
        // The result must be RESULT_OK, carrying the first hit's name, latitude (within 1e-6) and
        // city as extras.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("故宫博物院", result.getStringExtra("locationName"));
        assertEquals(39.916345, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("北京市", result.getStringExtra("city"));
    }
}
