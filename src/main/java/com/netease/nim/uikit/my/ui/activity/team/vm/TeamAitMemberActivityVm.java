/*
 * Loads a team's members and prepares them for a pick-someone-to-mention screen, with letter
 * sections, search and jump-by-letter. getTeamMember collects member accounts, and loadData
 * fetches their user info in pages of 100. resetTeamAccounts gathers each page into
 * teamMemberBeanAllList, and reSetMember then gives each member a section letter. setDataIndex
 * orders the members by the letters array into teamMemberBeanList and copies that into
 * teamMemberBeanSearchList, which search and letter jumps read. Call initIntent first and assign
 * letters before the load finishes, because reSetMember and setDataIndex read letters.length.
 */
package com.netease.nim.uikit.my.ui.activity.team.vm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamAitMemberActivityVm extends BasePresenter {


    /**
     * Set to true each time teamMemberBeanSearchList has been rebuilt, after the first load and
     * after every search.
     */
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();
    //跳转到
    public MutableLiveData<Integer> toIndexResult = new MutableLiveData<>();


    /**
     * Section letters in display order. setDataIndex places a member only if its letter equals one
     * of these entries, so members whose letter is missing from the array are left out.
     */
    public String[] letters = null;
    //显示的title
    public String title;

    //显示的右边的按钮title
    public String rightBtn;


    /**
     * Team id taken from the option extra and passed to queryMemberList.
     */
    public String sessionId;

    /**
     * Accounts in the order queryMemberList returned them, with null members and null accounts
     * skipped; loadData pages through this list by index.
     */
    public final List<String> memberAccounts = new ArrayList<>();

    //所有数据
    public final List<TeamMemberBean> teamMemberBeanAllList = new ArrayList<>();


    //联系人数据
    public final List<TeamMemberBean> teamMemberBeanList = new ArrayList<>();

    //搜索显示的数据
    public final List<TeamMemberBean> teamMemberBeanSearchList = new ArrayList<>();

    /**
     * Stays null when the intent has no "option" extra; setDataIndex then adds no "everyone"
     * entry.
     */
    public TeamInfoDeleteOption option;

    boolean isGetData;

    /**
     * Bound to the looper of the thread that built this view model; it schedules the next page
     * fetch, and onCleared drops anything still pending.
     */
    Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Clears the bean lists and the pending account list, then copies team id, title, button text
     * and flag from the "option" extra. Without that extra, these fields keep their earlier
     * values.
     */
    public void initIntent(Intent intent) {
        teamMemberBeanAllList.clear();
        teamMemberBeanList.clear();
        teamMemberBeanSearchList.clear();
        notAvatarAccountList.clear();

        if (intent.getSerializableExtra("option") != null) {
            option = (TeamInfoDeleteOption) intent.getSerializableExtra("option");
            sessionId = option.teamId;
            title = option.title;
            rightBtn = option.rightTitle;
            isGetData = option.isGetData;
        }
    }

    /**
     * On success the accounts are collected and paging starts. A failure or exception is only
     * logged, so getDataResult is never set and the list stays empty.
     */
    public void getTeamMember() {

        LogUtil.d("getTeamMember:1");
        NIMClient.getService(TeamService.class).queryMemberList(sessionId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {


                LogUtil.d("getTeamMember:teamMembers:" + teamMembers.size());

                addTeamMembers(teamMembers);


            }

            @Override
            public void onFailed(int code) {

                LogUtil.d("code:" + code);
            }

            @Override
            public void onException(Throwable employees) {


                LogUtil.d("exception:" + employees);
            }
        });

    }


    /**
     * Number of accounts sent in one fetchUserInfo request.
     */
    int pageSize = 100;
    int pageNo = 0;

    /**
     * Rewritten by each loadData call: true while accounts remain past the current page.
     */
    boolean isCanLoad = false;

    /**
     * Example with 250 accounts: page 0 covers indices 0–99 and page 1 covers 100–199. Page 2
     * computes endIndex 300, clamps it to 250 and clears isCanLoad, so reSetMember runs after that
     * page. With exactly 200 accounts, page 1 already reaches endIndex 200 and ends the chain.
     */
    private void loadData(int pageNo1) {

        int startIndex = pageSize * pageNo1;
        int endIndex = pageSize * (pageNo1 + 1);

        if (endIndex >= memberAccounts.size()) {
            endIndex = memberAccounts.size();
            isCanLoad = false;
        } else {
            isCanLoad = true;
        }
        List<String> accounts = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            accounts.add(memberAccounts.get(i));
        }
        NIMClient.getService(UserService.class)
                .fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {

                        // The page is appended before deciding whether to fetch more, so
                        // reSetMember always sees every page fetched so far.
                        resetTeamAccounts(nimUserInfos);

                        if (isCanLoad) {
                            // The next page is requested only after this one succeeds, 20 ms
                            // later, so requests never overlap. A failed page ends the chain and
                            // reSetMember shows the pages already loaded.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData(pageNo1 + 1);
                                }
                            }, 20);

                        } else {
                            reSetMember();
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                        Log.d("Login_resukt", " accounts onFailed:code \n" + code);
                        // A failed page still builds the list from the members gathered before it.
                        reSetMember();
                    }

                    @Override
                    public void onException(Throwable exception) {

                        reSetMember();
                    }
                });


    }


    /**
     * Called once per successful member query; paging always restarts at page 0 over the whole
     * memberAccounts list.
     */
    private void addTeamMembers(List<TeamMember> teamMembers) {

        for (TeamMember teamMember : teamMembers) {

            if (teamMember == null || teamMember.getAccount() == null) {
                continue;
            }
            memberAccounts.add(teamMember.getAccount());

        }

        loadData(0);

    }

    private void loadRemoteUser(List<String> notAvatarAccountList1) {
    }

    List<String> notAvatarAccountList = new ArrayList<>();

    /**
     * Turns each fetched user into a TeamMemberBean holding name, avatar and account. A null page
     * adds nothing. Duplicates are not removed here; setDataIndex skips repeated accounts.
     */
    private void resetTeamAccounts(List<NimUserInfo> teamMemberNames) {

        if (teamMemberNames == null) {
            return;
        }

        for (NimUserInfo teamMemberName : teamMemberNames) {


            TeamMemberBean teamMember = new TeamMemberBean();
            teamMember.nickName = teamMemberName.getName();
            teamMember.avatar = teamMemberName.getAvatar();
            teamMember.account = teamMemberName.getAccount();


            teamMemberBeanAllList.add(teamMember);


        }
    }


    /**
     * Gives each member a section letter from the first character of its nickname's pinyin,
     * uppercased. Example: "alice" gives "A", which is kept if "A" is in letters. "1abc" gives
     * "1", which is not in letters, so it becomes "#". An empty nickname also becomes "#".
     */
    public void reSetMember() {

        //通讯录排序
        int count = letters.length;
        // Used only as a set, to check whether a character is one of the section letters.
        Map<String, String> letterMap = new HashMap<>();
        for (int i = 0; i < count; i++) {
            letterMap.put(letters[i], letters[i]);
        }

        for (TeamMemberBean contactBean : teamMemberBeanAllList) {
            String pinyin = Pinyin.toPinyin(contactBean.nickName, "/");
            contactBean.pinyin = pinyin;
            String mGpzm;


            if (!TextUtils.isEmpty(contactBean.pinyin)) {
                mGpzm = pinyin.substring(0, 1);
            } else {
                mGpzm = "";
            }


            if (TextUtils.isEmpty(mGpzm)) {
                contactBean.letter = "#";
            } else {
                mGpzm = mGpzm.toUpperCase();
                if (letterMap.get(mGpzm) == null) {
                    contactBean.letter = "#";
                } else {
                    contactBean.letter = mGpzm;
                }
            }


        }


        LogUtil.d("getTeamMember:4");

        // With isSearch false, the search list is refreshed and getDataResult fires.
        setDataIndex(teamMemberBeanAllList, false);


    }

    /**
     * Builds teamMemberBeanList section by section in the order of letters, scanning every member
     * once per letter. Here letterMap is reused to hold accounts already placed, so each account
     * appears once. The first member placed under each letter gets isShowLetter, so the adapter
     * draws one header per section.
     */
    private void setDataIndex(List<TeamMemberBean> angetMemberList, boolean isSearch) {


        teamMemberBeanList.clear();
        teamMemberBeanSearchList.clear();

        // The "everyone" entry goes at index 0. Its letter is left unset, so getIndexByLetter
        // never matches it.
        if (option != null && option.isAit) {
            TeamMemberBean teamMemberBeanAll = new TeamMemberBean();
            teamMemberBeanAll.nickName = "所有人";
            teamMemberBeanAll.isAitAll = true;
            teamMemberBeanList.add(teamMemberBeanAll);
        }


        //通讯录排序
        int count = letters.length;
        Map<String, String> letterMap = new HashMap<>();
        for (int i = 0; i < count; i++) {


            String pyStr = letters[i];
            String mGpzm;
            mGpzm = pyStr;

            if (!TextUtils.isEmpty(mGpzm)) {

                boolean isT = false;
                for (TeamMemberBean contactBean : angetMemberList) {

                    if (contactBean == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(mGpzm)) {
                        continue;
                    }

                    if (!contactBean.letter.equals(mGpzm)) {
                        continue;
                    }

                    // Skips an account already placed, for example one returned twice across
                    // pages.
                    if (letterMap.get(contactBean.account) != null) {
                        continue;
                    }


                    if (TextUtils.isEmpty(contactBean.account)) {
                        continue;
                    }

                    // When option.isExMe is set, the signed-in user is left out of the list.
                    if (NimUIKitImpl.getAccount().equals(contactBean.account) && option.isExMe) {
                        continue;
                    }


                    letterMap.put(contactBean.account, contactBean.account);

                    // isT resets for each letter, so only the first member of the section shows
                    // the header.
                    if (!isT) {
                        contactBean.isShowLetter = true;
                        isT = true;
                    } else {
                        contactBean.isShowLetter = false;

                    }


                    teamMemberBeanList.add(contactBean);

                }


            }


        }

        LogUtil.d("getTeamMember:5");
        // When not searching, the search list mirrors the full list, so the screen and
        // getIndexByLetter work on every member.
        if (!isSearch) {
            teamMemberBeanSearchList.addAll(teamMemberBeanList);
        }

        if (!isSearch) {
            getDataResult.setValue(true);
        }

    }


    private void loadNoUserData() {
        if (notAvatarAccountList == null || notAvatarAccountList.size() <= 0) {
            return;
        }

    }


    /**
     * Posts the index of the first entry in teamMemberBeanSearchList whose letter equals tag,
     * counting the "everyone" entry when present. Example: with that entry and two "A" members,
     * tag "B" posts 3. Nothing is posted when no entry matches.
     */
    public void getIndexByLetter(String tag) {

        int count = teamMemberBeanSearchList.size();
        for (int i = 0; i < count; i++) {
            TeamMemberBean contactBean = teamMemberBeanSearchList.get(i);

            if (tag.equals(contactBean.letter)) {

                toIndexResult.setValue(i);
                break;
            }
        }


    }

    /**
     * Drops a pending page fetch so loadData does not run after the view model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An empty query restores the full list. Otherwise the query is matched as a case-insensitive
     * substring of each nickname: "Al" matches both "alice" and "Sally". The "everyone" entry can
     * match too, and results keep their isShowLetter flags from setDataIndex.
     */
    public void doSearchTeamMember(String s) {
        teamMemberBeanSearchList.clear();
        if (TextUtils.isEmpty(s)) {
            teamMemberBeanSearchList.addAll(teamMemberBeanList);
            getDataResult.setValue(true);

            return;
        }

        s = s.toLowerCase();

        for (TeamMemberBean memberBean : teamMemberBeanList) {

            if (memberBean.nickName.toLowerCase().indexOf(s) != -1) {
                teamMemberBeanSearchList.add(memberBean);
            }


        }


        LogUtil.d("teamMemberList2:" + teamMemberBeanSearchList.size());

        getDataResult.setValue(true);

    }


}
