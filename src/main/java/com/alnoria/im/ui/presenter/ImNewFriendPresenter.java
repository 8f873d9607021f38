/*
 * Builds the new-friend request list from the IM SDK's add-friend system messages.
 * getNewFriendList pages through all of those messages and keeps one message per sender. It then
 * fetches those senders' profiles and turns each into a RnNewFriendBean in mData before calling
 * the view's onResult. Failed queries, failed profile fetches and an empty sender list also end in
 * onResult, so setImNewFriendView has to be called before loading. addFriendMsgList and mData are
 * shared across the asynchronous page callbacks and are reset only when page 0 starts.
 */
package com.alnoria.im.ui.presenter;

import com.google.gson.Gson;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.bean.RnNewFriendBean;
import com.alnoria.im.ui.presenter.view.ImNewFriendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImNewFriendPresenter extends BasePresenter {
    ImNewFriendView imNewFriendView;
    /**
     * setUserResult clears and refills this same list instance, so anything holding a reference
     * sees the new contents in place.
     */
    public List<RnNewFriendBean> mData = new ArrayList<>();
    public void setImNewFriendView(ImNewFriendView imNewFriendView) {
        this.imNewFriendView = imNewFriendView;
    }

    /**
     * Always starts from page 0, which clears the collected messages and mData before the first
     * query.
     */
    public void getNewFriendList() {
        getNewFriends(0);
    }


    /**
     * With no accounts it skips the profile fetch and signals the view directly. Failure and
     * exception also call onResult without touching mData, which stays as it was cleared at page
     * 0.
     */
    public void getFetchUserInfo(List<String> accounts, HashMap<String, SystemMessage> messageHasMap) {
        if (accounts != null && accounts.size() > 0) {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    setUserResult(param, messageHasMap);
                }

                @Override
                public void onFailed(int code) {
                    imNewFriendView.onResult();
                }

                @Override
                public void onException(Throwable exception) {
                    imNewFriendView.onResult();
                }
            });
        } else {
            imNewFriendView.onResult();
        }
    }

    /**
     * Copies account, name and avatar from each non-null profile. It then fills message text,
     * state and id from the sender's kept message. A sender who is already a friend shows as
     * passed, whatever the message status says. The finished list replaces mData only after all
     * beans are built.
     */
    public void setUserResult(List<NimUserInfo> param, HashMap<String, SystemMessage> messageHasMap) {
        List<RnNewFriendBean> rnNewFriendBeans = new ArrayList<>();
        // An empty or null profile list returns early, leaving mData as it was.
        if (param == null || param.size() <= 0) {
            imNewFriendView.onResult();
            return;
        }
        for (NimUserInfo info : param) {
            if (info != null) {
                RnNewFriendBean rnNewFriendBean = new RnNewFriendBean();
                rnNewFriendBean.from = info.getAccount();
                rnNewFriendBean.nick = info.getName();
                rnNewFriendBean.avatar = info.getAvatar();
                // A profile with no matching kept message still gets a row, only without message
                // text, state or id.
                SystemMessage systemMessage = messageHasMap.get(info.getAccount());
                if (systemMessage != null) {
                    rnNewFriendBean.msg = systemMessage.getContent();
                    if (SessionUtil.getIsMyFriend(systemMessage.getFromAccount())) {
                        rnNewFriendBean.state = SystemMessageStatus.passed;
                    } else {
                        rnNewFriendBean.state = systemMessage.getStatus();
                    }
                    rnNewFriendBean.messageId = systemMessage.getMessageId();
                }
                rnNewFriendBeans.add(rnNewFriendBean);


            }
        }
        LogUtil.d("json" + new Gson().toJson(rnNewFriendBeans));
        mData.clear();
        mData.addAll(rnNewFriendBeans);
        imNewFriendView.onResult();
    }


    /**
     * Collects messages from every page so they can be deduplicated together once paging stops.
     */
    List<SystemMessage> addFriendMsgList = new ArrayList<>();
    /**
     * Number of messages requested per query; it also serves as the "full page" threshold.
     */
    int pageZie = 50;

    // 分页获取系统通知
    private void getNewFriends(int page) {
        List<SystemMessageType> addFriendTypes = new ArrayList<>();
        addFriendTypes.add(SystemMessageType.AddFriend);
        // Example with a page size of 50: page 0 asks for offset 0 and limit 50, and page 1 asks
        // for offset 50 and limit 50.
        final int fetchOffset = page * pageZie;
        final int limit = pageZie;
        // Only the first page resets the shared lists, so later pages append to what earlier pages
        // gathered.
        if (page == 0) {
            addFriendMsgList.clear();
            mData.clear();
        }
        NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByType(addFriendTypes, fetchOffset, limit)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                    public void onSuccess(List<SystemMessage> param) {
                        addFriendMsgList.addAll(param);
                        // A full page may mean more messages remain, so the next page is requested
                        // recursively, while a short page ends paging. Example: 120 messages take
                        // pages of 50, 50 and 20, then deduplication. Exactly 100 messages need a
                        // third query, which comes back empty.
                        if (param != null && param.size() >= limit) {
                            getNewFriends(page + 1);
                        } else {
                            reSetAddFriendData();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed page still goes on to process whatever earlier pages collected,
                        // rather than dropping them.
                        reSetAddFriendData();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        reSetAddFriendData();
                    }
                });
    }

    /**
     * Keeps the first message met per sender account, marks it read and queues that account for a
     * profile fetch. Each later message from the same sender is deleted through the system message
     * service, so those duplicates do not return on later loads.
     */
    private void reSetAddFriendData() {
        LogUtil.d("addFriendMsgList.size()" + addFriendMsgList.size());
        HashMap<String, SystemMessage> systemMessages = new HashMap<String, SystemMessage>();
        List<String> accounts = new ArrayList<>();
        for (SystemMessage systemMessage : addFriendMsgList) {
            if (systemMessage == null) {
                continue;
            }
            if (systemMessages.get(systemMessage.getFromAccount()) == null) {
                accounts.add(systemMessage.getFromAccount());
                systemMessages.put(systemMessage.getFromAccount(), systemMessage);
                NIMClient.getService(SystemMessageService.class).setSystemMessageRead(systemMessage.getMessageId());
            } else {
                NIMClient.getService(SystemMessageService.class).deleteSystemMessage(systemMessage.getMessageId());
            }
        }
        getFetchUserInfo(accounts, systemMessages);
        LogUtil.d("去重复 systemMessages.size()" + systemMessages.size());
    }
}
