/*
 * Counts the distinct senders of unread add-friend system messages and sends that count to the
 * React side through MyIntentModule. getNewFriendCount clears the shared addFriendMsgList and
 * starts a paged query of AddFriend system messages. Each successful page is appended to the list,
 * and a full page triggers a query for the next page. When paging stops or a query fails,
 * reSetAddFriendData dedupes by sender and reports the count. Every run works on the same list
 * held by the single shared instance.
 */
package com.alnoria.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.garrano.lib.base.utils.LogUtil;
import com.alnoria.module.MyIntentModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFriendSystemMsgUtil {

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an object.
     */
    public static NewFriendSystemMsgUtil getInstance() {
        if (instance == null) {
            synchronized (NewFriendSystemMsgUtil.class) {
                if (instance == null) {
                    instance = new NewFriendSystemMsgUtil();
                }
            }
        }
        return instance;
    }

    static NewFriendSystemMsgUtil instance;

    public void getNewFriendCount() {
        addFriendMsgList.clear();
        getNewFriends(0);
    }

    List<SystemMessage> addFriendMsgList = new ArrayList<>();
    /**
     * Page size: page n starts at row n * 50.
     */
    int pageZie = 50;

    private void getNewFriends(int offset) {
        List<SystemMessageType> systemMessageTypes = new ArrayList<>();
        systemMessageTypes.add(SystemMessageType.AddFriend);
        // Example: page 0 gives offsetCount 0 and limit 50, and page 1 gives offsetCount 50 and
        // limit 100.
        int offsetCount = offset * pageZie;
        int limit = offsetCount + pageZie;
        if (offset == 0) {
            addFriendMsgList.clear();
        }
        // Captured for the callback, which asks for page finalOffset + 1.
        int finalOffset = offset;
        NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByType(systemMessageTypes, offsetCount, limit)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                    public void onSuccess(List<SystemMessage> systemMessages) {
                        addFriendMsgList.addAll(systemMessages);
                        // Paging continues only when a page returned at least limit rows, so 50
                        // rows for page 0 and 100 for page 1; any smaller page ends paging and
                        // reports the count.
                        if (systemMessages != null && systemMessages.size() >= limit) {
                            getNewFriends(finalOffset + 1);
                        } else {
                            reSetAddFriendData();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed page still reports a count built from the pages already
                        // collected.
                        reSetAddFriendData();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        reSetAddFriendData();
                    }
                });

    }

    private void reSetAddFriendData() {
        LogUtil.d("addFriendMsgList.size()" + addFriendMsgList.size());
        HashMap<String,SystemMessage> map=new HashMap<>();
        List<String> systemMessages=new ArrayList<>();
        // Only unread messages count, and each sender counts once: three unread requests from A
        // and one from B leave two keys in the map, so 2 is sent.
        for (SystemMessage addFriendMsg : addFriendMsgList) {
            if (addFriendMsg != null) {
                if (addFriendMsg.isUnread()) {
                    if(map.get(addFriendMsg.getFromAccount())==null){
                        systemMessages.add(addFriendMsg.getFromAccount());
                        map.put(addFriendMsg.getFromAccount(),addFriendMsg);
                    }
                }
            }
        }
        LogUtil.d("去重复 systemMessages.size()" + map.size());
        MyIntentModule.sendNewFriendCount(map.size());
    }
}
