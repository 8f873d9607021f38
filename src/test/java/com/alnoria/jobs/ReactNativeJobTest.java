/*
 * Robolectric tests that drive the app's React Native bridge after a normal app start and login. A
 * MainActivity is built and a ThemedReactContext wraps the running React context, with a listener
 * that records each JS event's name and view tag into two parallel lists. Native views are created
 * through their managers by name, attached to the activity, then given properties or commands.
 * Assertions read the views' texts and the last recorded event. The other tests call IntentModule
 * methods and check which activity the main activity starts next, building that RN screen from its
 * intent.
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.call;
import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.rn;
import static com.alnoria.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.msg_notify.MsgNotifyMsgByTypeActivity;
import com.alnoria.ui.activity.RNRechargeActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.telvimex.module.media.R;
import com.telvimex.module.rn_fragment.NativeRnModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 (native views inside React Native) and 17 (React Native screens). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReactNativeJobTest extends AppRunCase {

    /**
     * Each entry is the event name, a colon, then the payload's "pageName" when it is a
     * WritableMap or its string form otherwise, so a null payload reads "toBack:null".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Same index as events: the tag of the view that emitted that event.
     */
    private final List<Integer> tags = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private ThemedReactContext context;

    @Before
    public void start() {
        AppRun.startApp();
        AppRun.login("m16", "100", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener is added here, before any view exists, so events emitted while views mount
        // are recorded too.
        context = new ThemedReactContext(rn().getCurrentReactContext(), main.get());
        context.addJSEventListener((name, data, tag) -> {
            events.add(name + (data instanceof WritableMap ? ":" + ((WritableMap) data).getString("pageName") : ":" + data));
            tags.add(tag);
        });
    }

    @SuppressWarnings("unchecked")
    private View view(String name) {
        ViewManager manager = rn().getViewManager(name);
        assertNotNull(name, manager);
        View view = manager.createView(context);
        main.get().addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        idle();
        return view;
    }

    @Test
    public void nativeViewsShowServerDataAndEmitTheirEvents() {
        String topicId = AppRun.server.state().seedTopic("m16", "Green tea", "All about tea", "");
        ViewManager topicManager = rn().getViewManager("RCTTopicView");
        View topic = view("RCTTopicView");
        // The manager takes its parameters as one JSON string, built here around the seeded
        // topic's id.
        topicManager.setProperty(topic, "parameters", "{\"topicId\":\"" + topicId
                + "\",\"topicTitle\":\"Green tea\",\"topicContent\":\"All about tea\"}");
        // The topic screen fills in asynchronously, so the test waits for the back button to be
        // inflated before reading texts.
        waitUntil(() -> topic.findViewById(R.id.iv_back) != null);
        assertTrue(texts(topic).contains("#Green tea#"));
        topic.findViewById(R.id.iv_back).performClick();
        assertEquals("toBack:null", events.get(events.size() - 1));
        // The event's tag is the emitting view's id.
        assertEquals(Integer.valueOf(topic.getId()), tags.get(tags.size() - 1));

        // These views are only checked to mount without an error; nothing is read from them.
        for (String name : new String[]{"RCTHomepageView", "RCTForumSearchView", "RTCPersonalMomentView",
                "RCTForumPicDetailView", "RCTForumVideoDetailView"}) {
            assertNotNull(name, view(name));
        }
        // A video detail view unmounted before its parameters came lets go without a crash.
        ViewManager videoManager = rn().getViewManager("RCTForumVideoDetailView");
        View video = view("RCTForumVideoDetailView");
        // Command ids are numbers looked up by name from the manager's commands map; this command
        // takes no arguments.
        videoManager.receiveCommand(video, (Integer) videoManager.getCommandsMap().get("onUnmount"), null);
        // Advances the main looper 20 ms so that work posted by the unmount runs; the test goes on
        // only if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // JavaScript's "createHomePage" command puts the forum home page into RCTHomepageView2.
        ViewManager homeManager = rn().getViewManager("RCTHomepageView2");
        View home = view("RCTHomepageView2");
        homeManager.receiveCommand(home, (Integer) homeManager.getCommandsMap().get("createHomePage"), null);
        idle();
        assertTrue(texts(home).contains(main.get().getString(R.string.media_str_tab_recommend)));
        // The payload here is the plain string "{}", not a WritableMap, so the listener records
        // its string form.
        NativeRnModule.nativeCallRnToLogin("{}");
        assertEquals("nativeCallRnToLogin:{}", events.get(events.size() - 1));
    }

    @Test
    public void reactNativeScreensOpenByNameAndGoBack() {
        // Arguments are the JS module name, the initial stack name and the page parameters as
        // JSON, checked below on the root view.
        call("IntentModule", "toRNActivity", "chat", "Goods", "{\"id\":1}");
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RNRechargeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<RNRechargeActivity> screen = Robolectric.buildActivity(RNRechargeActivity.class, next).setup();
        // The React root view is the first child of the activity's content frame.
        ReactRootView root = (ReactRootView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("chat", root.getJSModuleName());
        assertEquals("Goods", root.getAppProperties().getString("stackInitialName"));
        assertEquals("{\"id\":1}", root.getAppProperties().getString("pageParams"));

        call("IntentModule", "goNativeBack");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void toNativeActivityOpensOnlyTheScreenItNames() {
        // An unknown activity name and a call without "type" are mixed in; the checks below accept
        // exactly one start, carrying type 2.
        call("IntentModule", "toNativeActivity", "{\"activityName\":\"Unknown\",\"type\":2}", "");
        call("IntentModule", "toNativeActivity", "{\"activityName\":\"MsgNotifyMsgByTypeActivity\"}", "");
        call("IntentModule", "toNativeActivity", "{\"activityName\":\"MsgNotifyMsgByTypeActivity\",\"type\":2}", "");
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MsgNotifyMsgByTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("notifyType", 0));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Collects every TextView's text depth-first, hidden ones included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
