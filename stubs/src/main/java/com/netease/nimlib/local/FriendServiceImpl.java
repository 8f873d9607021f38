/*
 * Part of the local replacement for the NIM SDK (the IM cloud can't be reached here),
 * written from the app's calls: the friend service.
 */
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends of the account the calls are made as. Friendship is mutual. A request reaches the other
 * account as an AddFriend system message (status init, unread); its answer sets that status and,
 * if agreed, makes both friends.
 */
public final class FriendServiceImpl implements FriendService {
    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        LocalImServer.Account other = LocalImServer.account(data.getAccount(), false);
        if (other == null) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        if (other == me) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            befriend(me, other);
        } else {
            SystemMessage request = new SystemMessage(LocalImServer.nextId(), SystemMessageType.AddFriend, me.id,
                    data.getMsg());
            other.systemMessages.add(request);
            if (LocalImServer.isClient(other)) {
                LocalImServer.observers.system.fire(request);
            }
        }
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        LocalImServer.Account other = LocalImServer.account(account, false);
        boolean answered = false;
        for (SystemMessage request : me.systemMessages) {
            if (request.getType() == SystemMessageType.AddFriend && request.getFromAccount().equals(account)
                    && request.getStatus() == SystemMessageStatus.init) {
                request.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                answered = true;
            }
        }
        if (other == null || !answered) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        if (agree) {
            befriend(me, other);
        }
        return Result.ok(null);
    }

    private static void befriend(LocalImServer.Account a, LocalImServer.Account b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        fireChanged(a, b);
    }

    private static void fireChanged(LocalImServer.Account a, LocalImServer.Account b) {
        if (LocalImServer.isClient(a) || LocalImServer.isClient(b)) {
            LocalImServer.observers.friend.fire(new FriendChangedNotify());
        }
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        LocalImServer.Account other = LocalImServer.account(account, false);
        if (other == null || !me.friends.contains(account)) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        me.friends.remove(other.id);
        other.friends.remove(me.id);
        me.aliases.remove(other.id);
        other.aliases.remove(me.id);
        fireChanged(me, other);
        return Result.ok(null);
    }

    /**
     * This stub applies only the alias and drops the other fields, such as the extension, which
     * the NIM SDK would save for the friend.
     */
    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (!me.friends.contains(account)) {
            return Result.fail(ResponseCode.RES_ENONEXIST);
        }
        Object alias = fields.get(FriendFieldEnum.ALIAS);
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            me.aliases.put(account, alias == null ? null : alias.toString());
        }
        fireChanged(me, me);
        return Result.ok(null);
    }

    @Override
    public List<String> getFriendAccounts() {
        LocalImServer.Account me = LocalImServer.me();
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.friends);
    }

    @Override
    public Friend getFriendByAccount(String account) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null || !me.friends.contains(account)) {
            return null;
        }
        return new Friend(me.aliases.get(account));
    }

    @Override
    public boolean isMyFriend(String account) {
        LocalImServer.Account me = LocalImServer.me();
        return me != null && me.friends.contains(account);
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        me.blackList.add(account);
        return Result.ok(null);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        me.blackList.remove(account);
        return Result.ok(null);
    }

    @Override
    public List<String> getBlackList() {
        LocalImServer.Account me = LocalImServer.me();
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.blackList);
    }

    @Override
    public boolean isInBlackList(String account) {
        LocalImServer.Account me = LocalImServer.me();
        return me != null && me.blackList.contains(account);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        LocalImServer.Account me = LocalImServer.me();
        return me == null || !me.mutedFriends.contains(account);
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        LocalImServer.Account me = LocalImServer.me();
        if (me == null) {
            return Result.fail(ResponseCode.RES_FORBIDDEN);
        }
        if (notify) {
            me.mutedFriends.remove(account);
        } else {
            me.mutedFriends.add(account);
        }
        return Result.ok(null);
    }
}
