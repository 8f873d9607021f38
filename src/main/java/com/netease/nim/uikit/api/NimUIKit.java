/*
 * A static front for the UI kit that keeps no state of its own. Each method hands its arguments,
 * unchanged, to the NimUIKitImpl method of the same name and returns what that method gives back.
 * Other classes in the kit, such as UserPreferences and ChatRoomViewHolderHelper, read the
 * context, the account and the providers through these methods.
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The UI kit's entry: the application initialises it once, sets the account at login, registers
 * its message view holders and chat customizations; the screens read the account, the context and
 * the providers here.
 */
public class NimUIKit {

    public static void init(Context context) {
        NimUIKitImpl.init(context);
    }

    /**
     * This overload is for apps that change UIKitOptions' defaults, such as the message bubble
     * backgrounds or the 60-second limit on audio recordings.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.init(context, options);
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    /**
     * UserPreferences names its SharedPreferences file "UIKit." plus this value, so each account
     * keeps its own settings.
     */
    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    /**
     * Changing the account also changes which preference file UserPreferences reads, because that
     * file is named after the current account.
     */
    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static ContactProvider getContactProvider() {
        return NimUIKitImpl.getContactProvider();
    }

    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    /**
     * Registers classes, not instances: each attachment type is paired with the view holder class
     * used for its messages.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerTipMsgViewHolder(viewHolder);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonP2PSessionCustomization(customization);
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        NimUIKitImpl.setCommonTeamSessionCustomization(customization);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKitImpl.startP2PSession(context, account);
    }

    /**
     * anchor is the message the chat should open at; the two-argument overload passes none.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKitImpl.startP2PSession(context, account, anchor);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKitImpl.startTeamSession(context, teamId);
    }

    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        NimUIKitImpl.startTeamSession(context, teamId, anchor);
    }

    /**
     * backToClass names the screen to return to when the user leaves the team chat.
     */
    public static void startTeamSession(Context context, String teamId, Class<? extends Activity> backToClass, IMMessage anchor) {
        NimUIKitImpl.startTeamSession(context, teamId, backToClass, anchor);
    }

    /**
     * requestCode is the code the selector's result comes back with.
     */
    public static void startContactSelector(Context context, ContactSelectOption option, int requestCode) {
        NimUIKitImpl.startContactSelector(context, option, requestCode);
    }
}
