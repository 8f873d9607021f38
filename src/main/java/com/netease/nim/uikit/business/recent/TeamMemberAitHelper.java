package com.netease.nim.uikit.business.recent;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Map;

/**
 * Whether the current user was mentioned (@) in a team. A team message mentions the accounts in
 * its member push list, or everyone when the list holds "aitAll"; a recent contact that was found
 * to mention the user keeps "ait" in its extension.
 */
public class TeamMemberAitHelper {

    /** The member push list's entry that mentions every member. */
    public static final String AIT_ALL = "aitAll";

    private static final String KEY_AIT = "ait";

    /** Whether message is a team message from someone else that mentions the current user. */
    public static boolean isAitMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        String me = NimUIKitImpl.getAccount();
        if (me == null || me.equals(message.getFromAccount())) {
            return false;
        }
        MemberPushOption option = message.getMemberPushOption();
        List<String> accounts = option == null ? null : option.getForcePushList();
        return accounts != null && (accounts.contains(me) || accounts.contains(AIT_ALL));
    }

    /** Whether recentContact was marked as mentioning the current user. */
    public static boolean hasAitExtension(RecentContact recentContact) {
        if (recentContact == null) {
            return false;
        }
        Map<String, Object> extension = recentContact.getExtension();
        return extension != null && extension.get(KEY_AIT) != null;
    }
}
