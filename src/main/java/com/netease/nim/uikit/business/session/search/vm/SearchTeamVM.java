/*
 * Backs a team member search screen: it loads a session's members, groups them by the pinyin first
 * letter of each nickname, fills in missing avatars, filters by nickname, and can also collect the
 * messages one member sent in the session. init reads the Intent, and setTeamMemberMsgView must be
 * called before any load, because results are reported through that view. getTeamMember sets
 * letters, which reSetMember, setDataIndex and setDataIndex2 then read. teamMemberBeanList holds
 * the grouped list and teamMemberBeanSearchList the shown list; both hold the same bean objects,
 * so avatar and header changes show in both. A tap goes through setResultData, which returns a
 * selection to the caller or posts an event to open a member card.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.ui.SearchTeamMemberActivity;
import com.netease.nim.uikit.business.session.search.vm.view.SearchTeamMemberMsgView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchTeamVM extends BasePresenter {


    /**
     * Messages of the whole session, gathered page by page by getMsgTeamMembers; each older page
     * is inserted at the front.
     */
    public final List<IMMessage> allMessageList = new ArrayList();
    /**
     * Only messages whose sender is teamMemberId, filled by checkData in reverse order of
     * allMessageList.
     */
    public final List<IMMessage> messageList = new ArrayList();
    /**
     * Members grouped by letter and deduplicated by account, optionally led by the everyone entry;
     * rebuilt by setDataIndex.
     */
    public final List<TeamMemberBean> teamMemberBeanList = new ArrayList();
    /**
     * The list the view shows, and the one that positions in setResultData and getIndexByLetter
     * index into; either a copy of teamMemberBeanList or a search result.
     */
    public final List<TeamMemberBean> teamMemberBeanSearchList = new ArrayList();
    /**
     * Members built from the query result before grouping; addTeamMembers appends to it and does
     * not clear it.
     */
    public List<TeamMemberBean> teamMemberBeanList2 = new ArrayList();
    public String sessionId; //会话ID
    public String teamMemberId;
    public SessionTypeEnum sessionType;
    public boolean isToContactDetail;
    public String rightBtn;
    public String title;
    public boolean isAitContact; //是否需要显示@好友
    /**
     * Header strings from a string array resource, loaded by getTeamMember; their order sets the
     * group order of the list.
     */
    String[] letters = null;
    SearchTeamMemberMsgView teamMemberMsgView;
    /**
     * Only set from the option extra; when true a tap returns a result instead of opening a card.
     */
    boolean isGetData;
    public TeamInfoDeleteOption option;
    /**
     * Messages asked for per query; a page shorter than this ends the paging.
     */
    private int pageSize = 10;
    /**
     * Anchor time for the next message query; 0 for the first page.
     */
    long startTime = 0;
    /**
     * Accounts with no avatar in their team extension, fetched later in batches by loadData.
     */
    final List<String> memberAccountsNoAvatarList = new ArrayList();
    Handler handler = new Handler();
    /**
     * Accounts fetched per batch in loadData.
     */
    int pageSize2 = 20;
    int pageNo = 0;
    /**
     * Set by loadData before each batch is sent and read in its callback to decide whether another
     * batch follows.
     */
    boolean isCanLoad = false;

    public void setTeamMemberMsgView(SearchTeamMemberMsgView teamMemberMsgView) {
        this.teamMemberMsgView = teamMemberMsgView;
    }


    public void init(Intent intent) {
        // With an option extra the team ID serves as both session and member ID and sessionType
        // stays unset; otherwise each value comes from its own extra.
        if (intent.getSerializableExtra("option") != null) {
            option = (TeamInfoDeleteOption) intent.getSerializableExtra("option");
            sessionId = option.teamId;
            teamMemberId = option.teamId;
            title = option.title;
            rightBtn = option.rightTitle;
            isGetData = option.isGetData;
        } else {
            // A default option is created so later reads such as option.isAit, option.isExMe and
            // option.confirmContent have an object to read.
            option = new TeamInfoDeleteOption();
            sessionId = intent.getStringExtra("sessionId");
            teamMemberId = intent.getStringExtra("teamMemberId");
            sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
            isAitContact = intent.getBooleanExtra("isAitContact", false);
            isToContactDetail = intent.getBooleanExtra("isToContactDetail", false);
        }

    }


    public void getMsgTeamMembers(int page) {
        // Page 0 resets both lists and the anchor so a new collection starts from the first
        // anchor.
        if (page == 0) {
            allMessageList.clear();
            messageList.clear();
            startTime = 0;
        }
        // The empty message at startTime is the anchor; QUERY_OLD asks for up to pageSize messages
        // before it.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, startTime);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, pageSize,
                true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                // A full page means more may exist, so element 0's time becomes the next anchor
                // and the next page is requested. For example 23 messages are read as 10, 10 and
                // 3; the 3-message page stops the chain and checkData runs.
                if (messages != null && messages.size() >= pageSize) {
                    startTime = messages.get(0).getTime();
                    allMessageList.addAll(0, messages);
                    getMsgTeamMembers(page + 1);
                } else {
                    allMessageList.addAll(0, messages);
                    checkData();
                }
            }

            @Override
            public void onFailed(int code) {
                checkData();
            }

            @Override
            public void onException(Throwable exception) {
                checkData();
            }
        });
    }

    public void getTeamMember() {
        // letters must be loaded before addTeamMembers runs reSetMember, which reads its length.
        letters = context.getResources().getStringArray(R.array.letter_list2);
        NIMClient.getService(TeamService.class).queryMemberList(sessionId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMembers) {
                addTeamMembers(teamMembers);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.d("code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d("exception:" + exception);
            }
        });

    }


    /**
     * 添加群成员
     */
    private void addTeamMembers(List<TeamMember> teamMembers) {

        if (teamMembers == null) {
            return;
        }
        memberAccountsNoAvatarList.clear();
        for (TeamMember member : teamMembers) {
            if (teamMembers == null) {
                continue;
            }
            // An avatar from the member's extension map is used directly; a member without one
            // gets an empty avatar and its account is queued for a user info fetch.
            String avatar = "";
            if (member.getExtension() != null && member.getExtension().get("avatar") != null) {
                avatar = (String) member.getExtension().get("avatar");
            } else {
                memberAccountsNoAvatarList.add(member.getAccount());
            }
            TeamMemberBean teamMemberBean = new TeamMemberBean(sessionId, member.getAccount(), avatar);
            teamMemberBeanList2.add(teamMemberBean);


        }
        // The list is grouped and shown at once, before missing avatars arrive; those fill in
        // later through loadData.
        reSetMember(teamMemberBeanList2);
        if (!memberAccountsNoAvatarList.isEmpty()) {
            loadData(0);
        }

    }

    /**
     * 延时加载
     */
    private void loadData(int pageNo) {
        // Batch pageNo covers accounts from 20*pageNo up to 20*(pageNo+1), cut to the list size.
        // With 45 accounts the batches are 0–19, 20–39 and 40–44; for the third, end 60 ≥ 45, so
        // end becomes 45 and isCanLoad turns false. With exactly 40, batch 1 ends at 40 and is the
        // last.
        int start = pageSize2 * pageNo;
        int end = pageSize2 * (pageNo + 1);
        if (end >= memberAccountsNoAvatarList.size()) {
            end = memberAccountsNoAvatarList.size();
            isCanLoad = false;
        } else {
            isCanLoad = true;
        }
        List<String> teamAccounts = new ArrayList();
        for (int i = start; i < end; i++) {
            teamAccounts.add(memberAccountsNoAvatarList.get(i));
        }
        //list 就是得到用户信息的结果
        NIMClient.getService(UserService.class).fetchUserInfo(teamAccounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> list) {
                        LoadingDialogUtil.closeDialog();
                        resetTeamAccounts(list);
                        // Further batches follow one second apart via handler, using the parameter
                        // pageNo, not the field of the same name; after the last batch the view is
                        // told to refresh the member list.
                        if (isCanLoad) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData(pageNo + 1);
                                }
                            }, 1000);

                        } else {

                            teamMemberMsgView.onTeamMemberResult();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("Login_resukt", " accounts onFailed:" + "code \n" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });

    }


    /**
     * 重新设置群成员数据
     */
    private void resetTeamAccounts(List<NimUserInfo> list) {
        if (list == null) {
            return;
        }

        // Each fetched user sets the avatar of the first bean in teamMemberBeanList with the same
        // account; an account absent from that list, such as one left out by isExMe, changes
        // nothing.
        for (NimUserInfo nimUserInfo : list) {

            if (nimUserInfo != null && nimUserInfo.getAccount() != null) {
                for (TeamMemberBean bean : teamMemberBeanList) {
                    if (bean != null && nimUserInfo.getAccount().equals(bean.account)) {
                        bean.avatar = nimUserInfo.getAvatar();
                        break;
                    }
                }
            }
        }


    }


    /**
     * 对字母首字母和原数据进行排序
     */
    public void reSetMember(List<TeamMemberBean> list) {
        int size = letters.length;
        // A lookup of the header strings, so a first letter is kept only if it is one of them.
        Map<String, String> letterList = new HashMap<>();
        for (int i = 0; i < size; i++) {
            letterList.put(letters[i], letters[i]);
        }
        for (TeamMemberBean bean : list) {
            // The nickname is turned into pinyin joined by "/", and its first character in upper
            // case becomes the letter. For a nickname whose pinyin begins with z or Z, the letter
            // is "Z" if "Z" is in letters and "#" otherwise; an empty pinyin also gives "#".
            bean.pinyin = Pinyin.toPinyin(bean.nickName, "/");
            String firstStr = "";
            if (!TextUtils.isEmpty(bean.pinyin)) {
                firstStr = bean.pinyin.substring(0, 1);
            }
            if (TextUtils.isEmpty(firstStr)) {
                bean.letter = "#";
            } else {
                firstStr = firstStr.toUpperCase();
                String bl = letterList.get(firstStr);
                if (bl != null) {
                    bean.letter = firstStr;
                } else {
                    bean.letter = "#";
                }

            }


        }
        // false makes setDataIndex copy the grouped list into teamMemberBeanSearchList, so the
        // full list is shown.
        setDataIndex(list, false);
    }

    private void setDataIndex(List<TeamMemberBean> list, boolean isShowIndex) {
        teamMemberBeanList.clear();
        teamMemberBeanSearchList.clear();
        // When picking someone to mention, an everyone entry with isAitAll set heads the list.
        if (option != null && option.isAit) {
            TeamMemberBean allTeamMember = new TeamMemberBean();
            allTeamMember.nickName = "所有人";
            allTeamMember.isAitAll = true;
            teamMemberBeanList.add(allTeamMember);
        }
        int size = letters.length;
        String letter = "";
        Map<String, String> account = new HashMap<>();
        // Members are added letter by letter in the order of letters, so one whose letter is not
        // among them is left out. Within a letter they keep input order, and the first one added
        // gets isShowLetter so the view draws that header once.
        for (int i = 0; i < size; i++) {
            boolean isLetterIn = false;
            letter = letters[i];
            letter.toLowerCase();
            for (TeamMemberBean bean : list) {
                if (bean != null && !TextUtils.isEmpty(letter) && bean.letter.equals(letter)) {
                    // The account map drops a member seen before; the current user's own account
                    // is skipped only when option.isExMe is set.
                    if (account.get(bean.account) == null && !TextUtils.isEmpty(bean.account)
                            && (!NimUIKitImpl.getAccount().equals(bean.account) || !option.isExMe)) {
                        account.put(bean.account, bean.account);
                        if (!isLetterIn) {
                            bean.isShowLetter = true;
                            isLetterIn = true;
                        } else {
                            bean.isShowLetter = false;
                        }

                        teamMemberBeanList.add(bean);

                    }
                }
            }

        }
        if (!isShowIndex) {
            teamMemberBeanSearchList.addAll(teamMemberBeanList);
        }
        teamMemberMsgView.onTeamMemberResult();
    }


    private void checkData() {
        // Walking from the end reverses the order of allMessageList while keeping only messages
        // sent by teamMemberId, which must be non-null here.
        for (int i = allMessageList.size() - 1; i >= 0; i--) {
            IMMessage msg = allMessageList.get(i);
            if (msg != null && teamMemberId.equals(msg.getFromAccount())) {
                messageList.add(msg);
                LogUtil.d("messge : account " + msg.getFromAccount() + " content" + msg.getContent() + "  time:" +
                        TimeUtil.getDateString(msg.getTime()));
            }
        }
        teamMemberMsgView.onMemberMsgListResult();
    }


    /**
     * 搜索群成员
     */
    public void doSearchTeamMember(String memberStr) {
        // An empty query restores the full grouped list; otherwise matching is a case-insensitive
        // substring test on nickName, so "Ab" matches "Tab". The everyone entry is tested as well.
        if (TextUtils.isEmpty(memberStr)) {
            setDataIndex2(teamMemberBeanList, false);
        } else {
            memberStr = memberStr.toLowerCase();
            List<TeamMemberBean> teamMemberList2 = new ArrayList();
            for (TeamMemberBean bean : teamMemberBeanList) {
                if (bean.nickName.toLowerCase().contains(memberStr)) {
                    teamMemberList2.add(bean);
                }
            }
            LogUtil.d("teamMemberList2:" + teamMemberList2.size());
            setDataIndex2(teamMemberList2, true);
        }

    }

    private void setDataIndex2(List<TeamMemberBean> list, boolean isShowIndex) {
        LogUtil.d("setDataIndex2:" + list.size());
        int size = letters.length;
        Map<String, String> account2 = new HashMap<>();
        // Header flags are recomputed over the given list in letter order, marking the first bean
        // of each letter; these are the same objects as in teamMemberBeanList, so the flags change
        // there too. Beans whose letter is not in letters keep their old flag.
        for (int i = 0; i < size; i++) {
            boolean isLetterIn = false;
            String letter = letters[i];
            letter.toLowerCase();
            for (TeamMemberBean bean : list) {
                if (bean != null && !TextUtils.isEmpty(letter) && letter.equals(bean.letter)) {
                    if (account2.get(bean.account) == null && !TextUtils.isEmpty(bean.account)) {
                        account2.put(bean.account, bean.account);
                        if (!isLetterIn) {
                            bean.isShowLetter = true;
                            isLetterIn = true;
                        } else {
                            bean.isShowLetter = false;
                        }

                    }
                }
            }

        }
        // The shown list takes the given list in its own order; isShowIndex is not read here.
        teamMemberBeanSearchList.clear();
        teamMemberBeanSearchList.addAll(list);
        teamMemberMsgView.onTeamMemberResult();
    }


    /**
     * //列表按字母拖动滚动
     */
    public void getIndexByLetter(String letter) {
        // Finds the first shown row with the matching letter and asks the view to scroll there;
        // with no match nothing is sent.
        int size = teamMemberBeanSearchList.size();
        for (int i = 0; i < size; i++) {
            String letterOne = teamMemberBeanSearchList.get(i).letter;
            if (letter.equals(letterOne)) {
                teamMemberMsgView.onLetterIndex(i);
                break;
            }
        }

    }

    /**
     * 返回选中的群成员，或发送打开其名片的事件
     */
    public void setResultData(SearchTeamMemberActivity activity, final int position) {
        // With isGetData, a title equal to the mention picker's title returns the whole bean with
        // type 2; otherwise confirm text in the option brings up a dialog first, and without it
        // the account is returned at once. Without isGetData, a ToUserCardEvent carrying the
        // member's account is posted on EventBus.
        if (isGetData) {
            if ("选择@的人".equals(title)) {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("teamMemberBean", teamMemberBeanSearchList.get(position));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                if (!TextUtils.isEmpty(option.confirmContent)) {
                    showConfirmDialog(activity, position);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("account", teamMemberBeanSearchList.get(position).account);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    activity.finish();
                }

            }

        } else {

            ToUserCardEvent cardEvent = new ToUserCardEvent();
            cardEvent.sessionId = teamMemberBeanSearchList.get(position).getAccount();
            EventBus.getDefault().post(cardEvent);
        }
    }

    private void showConfirmDialog(SearchTeamMemberActivity searchTeamMemberActivity, int position) {
        TeamMemberBean teamMemberBean = teamMemberBeanSearchList.get(position);
        CommentConfirmDialog confirmDialog = new CommentConfirmDialog(searchTeamMemberActivity);
        // The dialog text puts the nickname in quotes ahead of the option's confirm text.
        confirmDialog.setContent("确认选择 “" + teamMemberBean.nickName + "” " + option.confirmContent);
        confirmDialog.setContentColor(context.getResources().getColor(R.color.c_000));
        confirmDialog.setCancel("取消");
        confirmDialog.setAgree("确认");
        confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onAgree() {
                // The account is read from the shown list when the user agrees, so the row must
                // still sit at that position.
                Intent intent = new Intent();
                intent.putExtra("account", teamMemberBeanSearchList.get(position).account);
                searchTeamMemberActivity.setResult(Activity.RESULT_OK, intent);
                searchTeamMemberActivity.finish();
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }


}
