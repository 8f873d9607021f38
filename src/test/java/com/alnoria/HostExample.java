package com.alnoria;

import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The README's example of the host's part: takes the modules from the packages that
 * MainApplication registers, calls their methods as the JavaScript side would, and prints what the
 * promises and the emitted events carry.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HostExample {

    @Test
    public void run() throws Exception {
        AppRun.startServer();
        AppRun.startApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.rn().getCurrentReactContext().addJSEventListener(
                (name, data, viewTag) -> System.out.println("event " + name + ": " + data));
        AppRun.login("alice", "100", "123456");
        System.out.println("getDeviceInfo -> " + AppRun.promise("IntentModule", "getDeviceInfo").getValue());
        LocalImServer.register("bob", "token-bob", "Bob", "");
        LocalImServer.sendMessageAs("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "hello"));
        AppRun.idle();
        System.out.println("getRecentContacts -> " + AppRun.promise("IntentModule", "getRecentContacts").getValue());
        AppRun.stopServer();
    }
}
