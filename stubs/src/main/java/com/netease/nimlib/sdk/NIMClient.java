/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.NIMClient
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.local.AuthServiceImpl;
import com.netease.nimlib.local.ChatRoomServiceImpl;
import com.netease.nimlib.local.FriendServiceImpl;
import com.netease.nimlib.local.MsgServiceImpl;
import com.netease.nimlib.local.ObserveServiceImpl;
import com.netease.nimlib.local.SystemMessageServiceImpl;
import com.netease.nimlib.local.TeamServiceImpl;
import com.netease.nimlib.local.UserServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the services. They work against the in-memory cloud {@link com.netease.nimlib.local.LocalImServer},
 * so nothing has to be initialised first: the app logs in through {@link AuthService}.
 */
public final class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private NIMClient() {
    }

    /** The service of the given interface, one instance each; the observe interfaces share one. */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            service = create(clazz);
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    private static Object create(Class<?> clazz) {
        if (clazz == AuthService.class) {
            return new AuthServiceImpl();
        } else if (clazz == MsgService.class) {
            return new MsgServiceImpl();
        } else if (clazz == SystemMessageService.class) {
            return new SystemMessageServiceImpl();
        } else if (clazz == FriendService.class) {
            return new FriendServiceImpl();
        } else if (clazz == UserService.class) {
            return new UserServiceImpl();
        } else if (clazz == TeamService.class) {
            return new TeamServiceImpl();
        } else if (clazz == ChatRoomService.class) {
            return new ChatRoomServiceImpl();
        } else if (clazz.isInstance(ObserveServiceImpl.INSTANCE)) {
            return ObserveServiceImpl.INSTANCE;
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }

    /** Message alerts on or off: the device's part, nothing is shown here. */
    public static void toggleNotification(boolean on) {
    }

    /** The status bar's settings: the device's part, nothing is shown here. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
