package com.alnoria.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.module.MyIntentModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the one-to-one chats that are offline trades (线下交易), per logged-in account, so the
 * notification centre can list them and count their unread messages.
 */
public class BusinessChatSaveUtil {

    /**
     * Marks the chat with this account as an offline trade. Saving it again changes nothing.
     */
    public void saveBusinessChat(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> accounts = getBusinessChats();
        if (accounts.contains(account)) {
            return;
        }
        accounts.add(account);
        SharedPreferencesUtils.saveString(getKey(), new Gson().toJson(accounts));
    }

    /**
     * The one-to-one recent contacts that are offline trades, in the given order. A null list
     * gives an empty one.
     */
    public List<RecentContact> checkRecentData(List<RecentContact> recents) {
        List<RecentContact> result = new ArrayList<>();
        if (recents == null || recents.isEmpty()) {
            return result;
        }
        List<String> accounts = getBusinessChats();
        for (RecentContact recent : recents) {
            if (recent != null && recent.getSessionType() == SessionTypeEnum.P2P
                    && accounts.contains(recent.getContactId())) {
                result.add(recent);
            }
        }
        return result;
    }

    /**
     * Sums the unread messages of the offline-trade chats into
     * JpushNotifyManagerService.businessUnReadCount and sends the notification total to RN.
     */
    public void getBusinessRecentContactUnReadCount() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (code != 200 || recents == null) {
                            return;
                        }
                        int unread = 0;
                        for (RecentContact recent : checkRecentData(recents)) {
                            unread += Math.max(recent.getUnreadCount(), 0);
                        }
                        JpushNotifyManagerService.businessUnReadCount = unread;
                        MyIntentModule.sendNotificationUnReadNum();
                    }
                });
    }

    private List<String> getBusinessChats() {
        String json = SharedPreferencesUtils.loadString(getKey());
        List<String> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                accounts = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accounts == null ? new ArrayList<String>() : accounts;
    }

    private String getKey() {
        return "businessChat_" + DemoCache.getAccount();
    }
}
