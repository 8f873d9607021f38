package com.netease.nim.uikit.impl;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectType;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UI kit's state: the application context, the logged-in account, the options, the providers
 * of users, contacts and teams (backed by the IM service), the chat screens' common
 * customizations, and the starts of the kit's screens.
 */
public final class NimUIKitImpl {

    private static Context context;
    private static String account;
    private static UIKitOptions options;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;

    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NIMClient.getService(UserService.class).getUserInfo(account);
        }
    };

    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public String getAlias(String account) {
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            return friend == null ? null : friend.getAlias();
        }
    };

    /** The members of each team as its last fetch brought them. */
    private static final Map<String, List<TeamMember>> teamMembers = new HashMap<>();

    private static final TeamProvider teamProvider = new TeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }

        @Override
        public List<TeamMember> getTeamMemberList(String teamId) {
            List<TeamMember> members = teamMembers.get(teamId);
            if (members == null) {
                fetchTeamMemberList(teamId, null);
            }
            return members;
        }

        @Override
        public void fetchTeamMemberList(final String teamId, final SimpleCallback<List<TeamMember>> callback) {
            NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                @Override
                public void onResult(int code, List<TeamMember> result, Throwable exception) {
                    boolean success = code == ResponseCode.RES_SUCCESS && result != null;
                    if (success) {
                        teamMembers.put(teamId, new ArrayList<>(result));
                    }
                    if (callback != null) {
                        callback.onResult(success, result, code);
                    }
                }
            });
        }
    };

    private NimUIKitImpl() {
    }

    public static void init(Context context) {
        init(context, new UIKitOptions());
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.context = context.getApplicationContext();
        NimUIKitImpl.options = options == null ? new UIKitOptions() : options;
    }

    public static Context getContext() {
        return context;
    }

    /** The logged-in account, or null while nobody is logged in. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    /** The options given to init, or the defaults if init wasn't called. */
    public static UIKitOptions getOptions() {
        if (options == null) {
            options = new UIKitOptions();
        }
        return options;
    }

    /** Forgets the logged-in account and what was read for it. */
    public static void logout() {
        account = null;
        teamMembers.clear();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    /** Shows messages with this attachment class (or a subclass of it) by this view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    /** Shows tip messages by this view holder. */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.registerTipMsgViewHolder(viewHolder);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /** Opens the chat with this account, at the anchor message when one is given. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        P2PMessageActivity.start(context, account, commonP2PSessionCustomization, anchor);
    }

    public static void startTeamSession(Context context, String teamId) {
        startTeamSession(context, teamId, null);
    }

    /** Opens the chat of this team, at the anchor message when one is given. */
    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        startTeamSession(context, teamId, null, anchor);
    }

    /** As above; leaving the chat goes back to backToClass when one is given. */
    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass, IMMessage anchor) {
        TeamMessageActivity.start(context, teamId, commonTeamSessionCustomization, backToClass, anchor);
    }

    /**
     * Lets the user pick a friend (through ContactActivity) or a team (through
     * TeamSelectActivity). The picked accounts or team ids come back to the activity's
     * onActivityResult under requestCode, as a string list extra "RESULT_DATA".
     */
    public static void startContactSelector(Context context, ContactSelectOption option, int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (option.type == ContactSelectType.TEAM) {
            TeamSelectActivity.start(activity, option, requestCode);
        } else {
            MySelectOption selectOption = new MySelectOption();
            selectOption.title = option.title;
            selectOption.isMoreSelect = option.multi;
            selectOption.isGetCard = true;
            ContactActivity.start(activity, requestCode, selectOption);
        }
    }
}
