/*
 * Holds the state for searching a chat session's message history and for building the search menu,
 * using the NIM message service. doSearch requests up to SEARCH_COUNT messages for a keyword,
 * passing, in team sessions, the accounts of members whose team nickname or user name contains it.
 * It then keeps only text messages whose content contains the keyword and appends them to
 * searchResultList. Only one query runs at a time: a keyword typed meanwhile is parked in
 * pendingText and replaces the stale result when the running query returns. init must run first,
 * because sessionId, sessionType and emptyMsg come from the Intent.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.search.bean.SearchMenuItem;
import com.netease.nim.uikit.business.session.search.bean.SearchMenuKey;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageVM extends BasePresenter {

    /**
     * Grows across load-more calls and is cleared only when a fresh search starts; its last
     * element anchors the next page.
     */
    public List<IMMessage> searchResultList = new ArrayList<>();

    public List<SearchMenuItem> menuItemList = new ArrayList<>();

    public String sessionId;

    public SessionTypeEnum sessionType;
    private IMMessage emptyMsg;
    /**
     * Page size of each searchMessageHistory request.
     */
    private static final int SEARCH_COUNT = 20;
    /**
     * True from sending a query until its callback runs; pend reads it to merge overlapping
     * requests.
     */
    private boolean searching;
    /**
     * Newest keyword typed while a query was in flight; each new one overwrites the last, so only
     * the latest is re-run.
     */
    private String pendingText;
    private Consumer<Boolean> pendingConsumer;
    /**
     * Fetched on the first team search and reused for every later search.
     */
    private List<TeamMember> members;

    public void init(Intent intent) {
        // A null Intent leaves every field unset, emptyMsg included.
        if (intent == null) {
            return;
        }
        sessionId = intent.getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
        // Time-0 anchor used for a first page; load-more anchors on the last kept result instead.
        emptyMsg = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
    }

    /**
     * Rebuilt from scratch on each call so repeated calls never duplicate items. The team-members
     * entry sits after date and media and only in team sessions, giving six items there and five
     * otherwise.
     */
    public List<SearchMenuItem> getMenu() {
        menuItemList.clear();

        SearchMenuItem menuItem1 = new SearchMenuItem();
        menuItem1.key = SearchMenuKey.DATA;
        menuItem1.title = "日期";

        SearchMenuItem menuItem2 = new SearchMenuItem();
        menuItem2.key = SearchMenuKey.MEDIA;
        menuItem2.title = "图片及视频";

        SearchMenuItem menuItem3 = new SearchMenuItem();
        menuItem3.key = SearchMenuKey.LINK;
        menuItem3.title = "链接";

        SearchMenuItem menuItem4 = new SearchMenuItem();
        menuItem4.key = SearchMenuKey.COLLECTION;
        menuItem4.title = "藏品";

        SearchMenuItem menuItem5 = new SearchMenuItem();
        menuItem5.key = SearchMenuKey.TEAM_MEMBERS;
        menuItem5.title = "群成员";

        SearchMenuItem menuItem6 = new SearchMenuItem();
        menuItem6.key = SearchMenuKey.FILE;
        menuItem6.title = "文件";

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        if (sessionType == SessionTypeEnum.Team) {
            menuItemList.add(menuItem5);
        }

        menuItemList.add(menuItem3);
        menuItemList.add(menuItem4);
        menuItemList.add(menuItem6);

        return menuItemList;
    }

    public void doSearch(final String keyword, boolean isLoadMore,
                         final Consumer<Boolean> consumer) {
        // A fresh search drops old results first, so even an empty keyword clears the list before
        // the consumer is told to finish.
        if (!isLoadMore)
            searchResultList.clear();
        if (TextUtils.isEmpty(keyword)) {
            consumer.accept(true);
            return;
        }
        // filter repeat request
        if (pend(keyword, isLoadMore)) {
            if (!isLoadMore) pendingConsumer = consumer;
            return;
        }
        searching = true;

        final String filterText = keyword.toLowerCase();
        // Load-more anchors on the last kept message so the next page continues after the results
        // already shown.
        final IMMessage anchor = isLoadMore ? searchResultList.get(searchResultList.size() - 1) : emptyMsg;

        NIMClient.getService(MsgService.class).searchMessageHistory(keyword,
                filterAccounts(filterText), anchor, SEARCH_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Cleared before the pending check so that the re-issued doSearch is not
                        // parked again.
                        searching = false;
                        if (pendingText != null) {
                            String next = pendingText;
                            pendingText = null;
                            // The returned result belongs to an older keyword and is discarded
                            // without calling its consumer; the pending keyword runs as a fresh
                            // search.
                            doSearch(next, false, pendingConsumer);
                            return;
                        }
                        resetData(result, keyword, consumer);
                    }
                });
    }

    /**
     * Keeps only text messages, matched case-insensitively: keyword "Hi" keeps "oh hi there". The
     * consumer gets true in every case, a null result included.
     */
    private void resetData(List<IMMessage> result, String keyword, Consumer<Boolean> consumer) {
        if (result == null) {
            consumer.accept(true);
            return;
        }
        String filterText = keyword.toLowerCase();

        for (IMMessage msg : result) {
            if (msg.getMsgType() == MsgTypeEnum.text) {
                if (!TextUtils.isEmpty(msg.getContent()) && msg.getContent().toLowerCase().contains(filterText)) {
                    searchResultList.add(msg);
                }
            }
        }
        consumer.accept(true);
    }

    /**
     * Non-team sessions get an empty list. The else-if adds each account at most once even when
     * both names match, and null members are skipped.
     */
    private ArrayList<String> filterAccounts(String filterText) {
        ArrayList<String> uuids = new ArrayList<>();
        if (sessionType == SessionTypeEnum.Team) {
            if (members == null) {
                members = NimUIKit.getTeamProvider().getTeamMemberList(sessionId);
            }
            if (members != null) {
                for (TeamMember m : members) {
                    if (m == null) {
                        continue;
                    }
                    String uuid = m.getAccount();
                    if (match(m.getTeamNick(), filterText)) {
                        uuids.add(uuid);
                    } else if (match(UserInfoHelper.getUserName(uuid), filterText)) {
                        uuids.add(uuid);
                    }
                }
            }
        }
        return uuids;
    }

    /**
     * filterText is already lowercased by callers, so only the candidate is lowercased; a null or
     * empty candidate never matches.
     */
    private boolean match(String member, String filterText) {
        if (TextUtils.isEmpty(member)) {
            return false;
        }
        return member.toLowerCase().contains(filterText);
    }

    /**
     * Reports whether a query is in flight; only fresh searches record their keyword, and
     * load-more never overwrites pendingText.
     */
    private boolean pend(String text, boolean isLoadMore) {
        if (searching && !isLoadMore) {
            pendingText = text;
        }
        return searching;
    }

    /**
     * Clears results and rebuilds the time-0 anchor from the stored session fields.
     */
    private void reset() {
        searchResultList.clear();
        emptyMsg = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
    }
}
