/*
 * Backs a screen for removing members from a team. getIntent reads the request extras, shows a
 * loading dialog and fetches the member list. Each member becomes a ContactBean row, and the rows
 * are sorted into letter groups and handed to a ContactActivityView. setContactSelect and
 * removeSelect keep mContactBeanSelectList, the button label mOkTextTips and the static
 * isCanSelect flag in step, and report changes through selectLiveData. removeTeamMember sends the
 * selected accounts to TeamService and, on success, finishes the activity with them as its result.
 * setContactActivityView must be called before the member fetch completes, because setDataIndex
 * reports to that view without checking it.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamRemoveActivityVm extends BasePresenter {
    /**
     * Static, so one value is shared by every instance and can be read without one. getIntent sets
     * it true, onCleared sets it false, and setContactSelect sets it false once the selection
     * reaches maxSelectCount.
     */
    public static boolean isCanSelect = true;
    public static final String RESULT_DATA = "RESULT_DATA";
    /**
     * Accounts from the last member fetch in server order, minus the current user when that user
     * is the owner. addTeamMembers clears and refills this list.
     */
    public final List<String> teamMemberAccounts = new ArrayList<>();
    /**
     * One ContactBean per entry of teamMemberAccounts, in the same order. It is the source for
     * both the unfiltered list and every search.
     */
    public List<ContactBean> contactBeanListAll = new ArrayList<>();
    /**
     * The rows the view shows, regrouped by setDataIndex in the order of the letters array, with
     * each account at most once.
     */
    public List<ContactBean> mContactBeanList = new ArrayList<>();
    /**
     * Selected beans in the order they were picked. SelectResult.selectPosition and the position
     * argument of removeSelect index into this list.
     */
    public List<ContactBean> mContactBeanSelectList = new ArrayList<>();
    public MutableLiveData<SelectResult> selectLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();
    /**
     * Base label of the confirm button. mOkTextTips is this text with the selection count in
     * parentheses appended while the count is above zero.
     */
    public String mOkText = "删除";
    public String mOkTextTips = "删除";
    ContactActivityView contactActivityView;
    /**
     * Index letters from R.array.letter_list2, loaded in getIntent. reSetNewData and setDataIndex
     * read its length, so getIntent must have run first.
     */
    String[] letters = null;
    public int mRqCode = -1;
    public String teamId = "";
    public MySelectOption selectOption;
    public boolean isMoreSelect;
    public int maxSelectCount;
    public String maxSelectedTip;
    /**
     * Paging window for user-info fetches: page n covers accounts from index n*pageSize up to, but
     * not including, (n+1)*pageSize.
     */
    int pageSize = 100;
    int pageNo = 0;
    /**
     * Set by loadData: true when accounts remain beyond the page just requested.
     */
    boolean isCanLoad = false;

    public void getIntent(Activity activity) {
        isCanSelect = true;
        Intent intent = activity.getIntent();
        mRqCode = intent.getIntExtra("rqCode", -1);
        teamId = intent.getStringExtra("teamId");
        // A selectOption extra that fails the cast is caught and printed, which leaves
        // isMoreSelect, maxSelectCount and maxSelectedTip at their previous values.
        try {
            if (intent.getSerializableExtra("selectOption") != null) {
                selectOption = (MySelectOption) intent.getSerializableExtra("selectOption");
                isMoreSelect = selectOption.isMoreSelect;
                maxSelectCount = selectOption.selectMax;
                maxSelectedTip = selectOption.maxSelectedTip;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The member-fetch callback closes this dialog on both success and failure. letters is
        // loaded before the request starts, so the callback always finds it set.
        LoadingDialogUtil.showDialog(activity, "");
        letters = context.getResources().getStringArray(R.array.letter_list2);
        requestData();
    }

    public void requestData() {
        // On failure or a null list the current rows are left as they were.
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members, int code) {
                if (success && members != null) {
                    addTeamMembers(members);
                }
                LoadingDialogUtil.closeDialog();
            }
        });
    }

    private void addTeamMembers(List<TeamMember> members) {
        if (members == null) {
            return;
        }
        teamMemberAccounts.clear();
        for (TeamMember m : members) {
            // 当前用户是群主时不列出自己
            if (m.getType() == TeamMemberType.Owner) {
                if (m.getAccount().equals(NimUIKit.getAccount())) {
                    continue;
                }
            }
            this.teamMemberAccounts.add(m.getAccount());
        }
        // reSetNewData builds rows from the user info that SessionUtil can return now. loadData(0)
        // then asks the server for user info for the first page of accounts.
        reSetNewData();
        this.loadData(0);
    }

    private void reSetNewData() {
        mContactBeanList.clear();
        contactBeanListAll.clear();
        int len = letters.length;
        ContactBean bean;
        // tagMap is used only as a set, to test whether a computed first letter is one of the
        // index letters.
        Map<String, String> tagMap = new HashMap<>();
        for (int i = 0; i < len; i++) {
            tagMap.put(letters[i], letters[i]);
        }
        for (String s : teamMemberAccounts) {
            bean = new ContactBean();
            bean.account = s;
            bean.isCanSelect = true;
            bean.isShowSelect = true;
            // Without user info, the account string becomes the nick and the avatar is empty.
            UserInfo userInfo = SessionUtil.getUserInfo(s);
            if (userInfo != null) {
                bean.avatar = userInfo.getAvatar();
                bean.nick = userInfo.getName();
            } else {
                bean.nick = s;
                bean.avatar = "";
            }
            // For the nick "alice" the pinyin starts with "a", which is uppercased to "A" and kept
            // only if letters contains "A". Any other first character, or an empty pinyin, files
            // the bean under "#".
            bean.pinyin = Pinyin.toPinyin(bean.getNick(), "/");
            String letter = TextUtils.isEmpty(bean.pinyin) ? "" : bean.pinyin.substring(0, 1);
            if (TextUtils.isEmpty(letter)) {
                bean.letter = "#";
            } else {
                letter = letter.toUpperCase();
                if (tagMap.get(letter) == null) {
                    bean.letter = "#";
                } else {
                    bean.letter = letter;
                }
            }
            contactBeanListAll.add(bean);
        }
        setDataIndex(contactBeanListAll, false);
    }

    private void resetTeamAccounts(List<NimUserInfo> nimUserInfos) {

    }

    private void loadData(int mPageNo) {
        // Example with 250 accounts: page 0 gives i=0 and j=100, with isCanLoad true. Page 2 gives
        // i=200, j=300 clamped to 250, with isCanLoad false.
        int i = mPageNo * pageSize;
        int j = (mPageNo + 1) * pageSize;
        if (j >= teamMemberAccounts.size()) {
            j = teamMemberAccounts.size();
            isCanLoad = false;
        } else {
            isCanLoad = true;
        }
        List<String> accounts = new ArrayList<>();
        for (; i < j; i++) {
            accounts.add(teamMemberAccounts.get(i));
        }
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                // Failure is only logged and exceptions are ignored, so on either path the rows
                // keep what reSetNewData produced.
                LoadingDialogUtil.closeDialog();
                resetTeamAccounts(param);
            }

            @Override
            public void onFailed(int code) {
                Log.d("Login_resukt", " accounts onFailed:code \n" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Rebuilds mContactBeanList by walking letters in order and appending every bean whose letter
     * matches, so a bean whose letter is not in letters is not shown. primaryMap keeps one row per
     * account even if the input repeats it. The first bean of each group gets isShowLetter true
     * and the rest false; example with A before B: Bob(B), Ann(A), Amy(A) give Ann, Amy, Bob, with
     * headers on Ann and Bob. The flags are written on the shared bean objects, so a search also
     * rewrites them for the unfiltered list.
     */
    private void setDataIndex(List<ContactBean> contactBeanList, boolean isSearch) {
        mContactBeanList.clear();
        int len = letters.length;
        boolean isEx;
        Map<String, String> primaryMap = new HashMap<>();
        for (int i = 0; i < len; i++) {
            String letter = letters[i];
            letter.toLowerCase();
            isEx = false;
            for (ContactBean contactBean2 : contactBeanList) {
                if (contactBean2 == null) {
                    continue;
                }
                if (contactBean2.letter.equals(letter)) {
                    if (primaryMap.get(contactBean2.account) == null) {
                        primaryMap.put(contactBean2.account, contactBean2.account);
                        if (!isEx) {
                            isEx = true;
                            contactBean2.isShowLetter = true;
                        } else {
                            contactBean2.isShowLetter = false;
                        }
                        mContactBeanList.add(contactBean2);
                    }
                }
            }
        }
        // isSearch is passed through so the view can tell a search result from the unfiltered
        // list.
        contactActivityView.onResult(isSearch);
    }

    /**
     * An empty keyword restores the unfiltered list. Otherwise a bean matches if its nick contains
     * the keyword, ignoring case, or if its group letter equals the uppercased keyword. Example:
     * "a" matches the nick "Dana" and every bean under "A".
     */
    public void searchContact(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            setDataIndex(contactBeanListAll, false);
            return;
        }
        List<ContactBean> listSearchs = new ArrayList<>();
        keyWord = keyWord.toLowerCase();
        for (ContactBean contactBean2 : contactBeanListAll) {
            if (contactBean2 != null && contactBean2.getNick().toLowerCase().contains(keyWord) || contactBean2.letter.equals(keyWord.toUpperCase())) {
                listSearchs.add(contactBean2);
            }
        }
        setDataIndex(listSearchs, true);
    }

    /**
     * Reports the first row of the given group to the view. The comparison is case-sensitive, and
     * nothing is reported when no row has that letter.
     */
    public void getIndexByLetter(String letter) {
        int size = mContactBeanList.size();
        int index;
        for (int i = 0; i < size; i++) {
            if (letter.equals(mContactBeanList.get(i).letter)) {
                index = i;
                contactActivityView.onLetterIndex(index);
                break;
            }
        }
    }

    public void setContactActivityView(ContactActivityView contactActivityView) {
        this.contactActivityView = contactActivityView;
    }

    /**
     * Toggles the bean at position by account. If it is already selected it is removed and its old
     * index in the selection is reported; otherwise it is appended and the last index is reported.
     * The row's isSelect comes from the argument, not from the toggle, so the caller must pass the
     * matching state. Example: with selection [A, B], toggling B gives isAdd false, selectPosition
     * 1, count 1 and the label "删除(1)".
     */
    public void setContactSelect(int position, boolean isSelect) {
        if (mContactBeanList == null || mContactBeanList.size() <= 0 || mContactBeanList.size() < position) {
            return;
        }
        ContactBean contactBean = mContactBeanList.get(position);
        SelectResult selectResult = new SelectResult();
        if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0) {
            int mContactBeanSelectSize = mContactBeanSelectList.size();
            boolean isEx = false;
            for (int i = 0; i < mContactBeanSelectSize; i++) {
                ContactBean contactBean2 = mContactBeanSelectList.get(i);
                if (contactBean.account.equals(contactBean2.account)) {
                    mContactBeanSelectList.remove(contactBean);
                    isEx = true;
                    selectResult.isAdd = false;
                    selectResult.selectPosition = i;
                    break;
                }
            }
            if (!isEx) {
                mContactBeanSelectList.add(contactBean);
                selectResult.isAdd = true;
                selectResult.selectPosition = mContactBeanSelectList.size() - 1;
            }
        } else {
            mContactBeanSelectList.add(contactBean);
            selectResult.isAdd = true;
            selectResult.selectPosition = 0;
        }
        mContactBeanList.get(position).isSelect = isSelect;
        selectResult.count = mContactBeanSelectList.size();
        StringBuffer sb = new StringBuffer();
        sb.append(mOkText);
        if (mContactBeanSelectList.size() > 0) {
            sb.append("(");
            sb.append(mContactBeanSelectList.size());
            sb.append(")");
        }
        mOkTextTips = sb.toString();
        // Example with a maximum of 3: the third selection sets the flag false, and dropping back
        // to 2 sets it true again.
        if(mContactBeanSelectList.size()>=maxSelectCount){
            isCanSelect =false;
        }else{
            isCanSelect =true;
        }
        // setValue is the LiveData call that must run on the main thread.
        selectLiveData.setValue(selectResult);
    }

    /**
     * Reports a single toggle: whether the bean was added, its index in mContactBeanSelectList,
     * and the selection size afterwards.
     */
    public class SelectResult {
        public boolean isAdd;
        public int selectPosition;
        public int count;
    }

    /**
     * Removes the selection entry at this index, refreshes the label and clears isSelect on the
     * matching displayed row. It returns that row's index in mContactBeanList so the adapter can
     * redraw it. It returns -1 when the index is out of range, the entry is null, or the account
     * is not among the displayed rows, for example when a search hides it.
     */
    public int removeSelect(int position) {
        if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0) {
            if (mContactBeanSelectList.size() > position) {
                ContactBean bean = mContactBeanSelectList.get(position);
                mContactBeanSelectList.remove(position);
                mOkTextTips = mContactBeanSelectList.size() > 0 ? mOkText + "(" + mContactBeanSelectList.size() + ")" : mOkText;
                if (bean == null) {
                    return -1;
                }
                ContactBean contactBean2;
                int size = mContactBeanList.size();
                int index;
                for (int i = 0; i < size; i++) {
                    contactBean2 = mContactBeanList.get(i);
                    if (bean.account.equals(contactBean2.account)) {
                        mContactBeanList.get(i).isSelect = false;
                        index = i;
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing when the selection is empty, and skips null entries. On success the activity
     * finishes with RESULT_OK and the removed accounts under RESULT_DATA. On failure it stays open
     * with the selection kept.
     */
    public void removeTeamMember(Activity activity) {
        if (mContactBeanSelectList == null || mContactBeanSelectList.size() <= 0) {
            return;
        }
        // This list is both the request payload and the RESULT_DATA extra, so the caller receives
        // exactly the accounts that were sent.
        ArrayList<String> accounts = new ArrayList<>();
        for (ContactBean contactBean : mContactBeanSelectList) {
            if (contactBean == null) {
                continue;
            }
            accounts.add(contactBean.account);
        }
        LoadingDialogUtil.showDialog(activity, "");
        NIMClient.getService(TeamService.class)
                .removeMembers(teamId, accounts)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("删除成功");
                        activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, accounts));
                        activity.finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast("删除失败");
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Resets the shared static flag when this instance is discarded; the next getIntent sets
        // it true again.
        isCanSelect = false;
    }
}
