/*
 * Builds a new-friend entry from a sender account by looking up that account's name and avatar
 * through the chat SDK user service.
 */
package com.alnoria.bean;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class RnNewFriendBean {
    public String from;
    public String nick;
    public String avatar;
    public String msg;
    public long messageId;
    public SystemMessageStatus state;

    public RnNewFriendBean() {
    }

    /**
     * A null account leaves every field unset and performs no lookup.
     */
    public RnNewFriendBean(String from) {
        if (from == null) {
            return;
        }
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(from);
        this.from = from;
        // When the lookup finds no user, only the sender is kept; nick and avatar stay null.
        if (userInfo == null) {
            return;
        }
        nick = userInfo.getName();
        avatar = userInfo.getAvatar();
    }
}
