/*
 * Drives a contact picker for choosing friends to add to a team. getIntent reads the options and
 * shows a loading dialog, then requestData fetches the team's members and getContact fetches the
 * friends' user info. Each friend becomes a ContactBean; friends already in the team are locked as
 * selected, and each bean gets an index letter from the first character of its pinyin.
 * setDataIndex groups the beans in letter order and calls the view, and searchContact filters
 * before the same grouping. Selection calls keep mContactBeanSelectList, the OK button text and
 * the static isCanSelect in step with maxSelectCount, and setSelectResult returns the chosen
 * accounts. setContactActivityView must be called before any data arrives.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamAddActivityVm extends BasePresenter {

    public static final String RESULT_DATA = "RESULT_DATA";
    ContactActivityView contactActivityView;

    public boolean isMoreSelect;
    /**
     * Accounts already in the team; getIsCanSelect removes each one as it is matched.
     */
    public final List<String> teamMemberAccounts = new ArrayList<>();

    public List<ContactBean> contactBeanListAll = new ArrayList<>();
    public List<ContactBean> mContactBeanList = new ArrayList<>();//存放设置后的通讯录列表
    public List<ContactBean> mContactBeanSelectList = new ArrayList<>();//存放设置后的选中项列表

    /**
     * Taken from selectOption; it stays 0 when no option is passed, and then any toggle sets
     * isCanSelect to false because size >= 0 always holds.
     */
    public int maxSelectCount;
    public MutableLiveData<SelectResult> selectLiveData = new MutableLiveData<>();
    public MutableLiveData<String> removeSelectResultTips = new MutableLiveData<>();
    public String mOkText = "确定";
    public String mOkTextTips = "确定";
    public MySelectOption selectOption;
    /**
     * Static, so it is shared by every instance; getIntent resets it to true and onCleared sets it
     * to false.
     */
    public static boolean isCanSelect = true;
    public String maxSelectedTip;

    public void getIntent(Activity activity) {
        isCanSelect = true;
        Intent intent = activity.getIntent();
        // Defaults to -1 when the caller passed no request code.
        mRqCode = intent.getIntExtra("rqCode", -1);
        teamId = intent.getStringExtra("teamId");
        // A failure to read or cast the option is only printed, so the multi-select flag, limit
        // and tip keep their defaults.
        try {
            if (intent.getSerializableExtra("selectOption") != null) {
                selectOption = (MySelectOption) intent.getSerializableExtra("selectOption");
                isMoreSelect = selectOption.isMoreSelect;
                maxSelectCount = selectOption.selectMax;
                maxSelectedTip = selectOption.maxSelectedTip;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Closed in the requestData callback whether the fetch succeeds or fails.
        LoadingDialogUtil.showDialog(activity, "");
        requestData();
    }

    public void requestData() {
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // On failure or a null list no contacts load; only the dialog closes, and the view
                // gets no onResult.
                if (success && result != null) {
                    addTeamMembers(result);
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
            // Only an owner entry whose account matches the current user is skipped, so that
            // account is not treated as already in the team.
            if (m.getType() == TeamMemberType.Owner && m.getAccount().equals(NimUIKit.getAccount())) {
                continue;
            }
            teamMemberAccounts.add(m.getAccount());
        }

        // Called only after the member list is built, because getIsCanSelect checks friends
        // against it.
        getContact();
    }

    String[] letters = null;

    public void getContact() {
        // Loaded here and read by resetData and setDataIndex, so getContact must run before search
        // or regrouping.
        letters = context.getResources().getStringArray(R.array.letter_list2);
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                resetData(param);
            }

            @Override
            public void onFailed(int code) {
                // On failure, whatever contactBeanListAll already holds (empty on first load) is
                // regrouped so the view still gets onResult.
                setDataIndex(contactBeanListAll, false);
            }

            @Override
            public void onException(Throwable exception) {
                setDataIndex(contactBeanListAll, false);
            }
        });
    }

    private void resetData(List<NimUserInfo> param) {
        contactBeanListAll.clear();
        int size = letters.length;
        // Gives a quick membership check for valid index letters.
        Map<String, String> keyMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            keyMap.put(letters[i], letters[i]);
        }
        for (NimUserInfo info : param) {
            ContactBean contactBean = new ContactBean(info);
            contactBean.isShowSelect = isMoreSelect;
            contactBean.isCanSelect = getIsCanSelect(info.getAccount());
            // A team member is shown selected and cannot be toggled; every other friend starts
            // unselected.
            contactBean.isSelect = !contactBean.isCanSelect;
            // Syllables are joined with "/" and only the first character is used; for example, a
            // nick whose pinyin starts with "z" gets "Z" if "Z" is in letters. An empty pinyin or
            // an unknown first character, such as a digit, gets "#".
            contactBean.pinyin = Pinyin.toPinyin(contactBean.getNick(), "/");
            String pinyin = TextUtils.isEmpty(contactBean.pinyin) ? "" : contactBean.pinyin.substring(0, 1);
            if (TextUtils.isEmpty(pinyin)) {
                contactBean.letter = "#";
            } else {
                String pinyinUpper = pinyin.toUpperCase();
                if (keyMap.get(pinyinUpper) == null) {
                    contactBean.letter = "#";
                } else {
                    contactBean.letter = pinyinUpper;
                }
            }
            contactBeanListAll.add(contactBean);
        }
        setDataIndex(contactBeanListAll, false);
    }


    public String teamId = "";

    /**
     * Returns false on the first match and removes that account at once, so each member account is
     * matched at most once and the list shrinks as resetData runs.
     */
    public boolean getIsCanSelect(String account) {
        if (teamMemberAccounts != null && teamMemberAccounts.size() > 0) {
            for (String acc : teamMemberAccounts) {
                if (account.equals(acc)) {
                    teamMemberAccounts.remove(acc);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds mContactBeanList in the order of the letters array; a bean whose letter is not an
     * entry there is left out, so "#" beans appear only if "#" is in the array. keyMap drops
     * repeated accounts, and isShowLetter marks only the first bean of each letter as its section
     * header.
     */
    private void setDataIndex(List<ContactBean> contactBeans, boolean isSearchContact) {
        mContactBeanList.clear();
        //按数组字母顺序排序
        int size = letters.length;
        String like;
        Map<String, String> keyMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = letters[i];
            like = key.toLowerCase();
            boolean isFirst = false;
            for (ContactBean bean : contactBeans) {
                if (bean == null) {
                    continue;
                }
                String letter = bean.letter;
                if (letter.equals(key)) {
                    if (keyMap.get(bean.account) == null) {
                        keyMap.put(bean.account, bean.account);
                        if (!isFirst) {
                            bean.isShowLetter = true;
                            isFirst = true;
                        } else {
                            bean.isShowLetter = false;
                        }
                        mContactBeanList.add(bean);
                    }
                }
            }
        }
        // The flag tells the view whether the list came from a search or is the full list.
        contactActivityView.onResult(isSearchContact);
    }


    /**
     * An empty key restores the full grouped list.
     */
    public void searchContact(String key) {
        if (TextUtils.isEmpty(key)) {
            setDataIndex(contactBeanListAll, false);
            return;
        }
        List<ContactBean> searchContactBeans = new ArrayList<>();
        String like = key.toLowerCase();
        for (ContactBean bean : contactBeanListAll) {
            // Matches a nick that contains the key, ignoring case, or an index letter equal to the
            // upper-cased key; the key "a" matches every nick containing "a" plus every bean under
            // "A".
            if (bean != null && bean.getNick().toLowerCase().contains(like) || bean.letter.equals(like.toUpperCase())) {
                searchContactBeans.add(bean);
            }
        }
        setDataIndex(searchContactBeans, true);
    }

    /**
     * Reports the first position in the displayed list that has the letter; if no bean has it, the
     * view gets no callback.
     */
    public void getIndexByLetter(String letter) {
        int indexTem = 0;
        for (int i = 0, size = mContactBeanList.size(); i < size; i++) {
            ContactBean bean = mContactBeanList.get(i);
            if (letter.equals(bean.letter)) {
                indexTem = i;
                contactActivityView.onLetterIndex(indexTem);
                break;
            }
        }
    }

    public void setContactActivityView(ContactActivityView contactActivityView) {
        this.contactActivityView = contactActivityView;
    }

    public class SelectResult {
        public boolean isAdd;
        public int count;
        public int selectPosition;
    }

    public int mRqCode = -1;

    /**
     * Toggles by account: a bean already in the selection is removed and selectPosition is its old
     * index; otherwise it is appended and selectPosition is its new last index. The isSelect flag
     * is copied from the argument rather than worked out, so the caller's value must match. For
     * example, with [a, b] selected, toggling b removes it, giving selectPosition 1 and count 1.
     */
    public void setContactSelect(int position, boolean isSelect) {

        if (mContactBeanList != null && mContactBeanList.size() > 0 && mContactBeanList.size() >= position) {

            ContactBean bean = mContactBeanList.get(position);
            boolean isAdd = false;
            SelectResult result = new SelectResult();
            if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0) {
                for (int i = 0, size = mContactBeanSelectList.size(); i < size; i++) {
                    ContactBean contactBean = mContactBeanSelectList.get(i);
                    if (bean.account.equals(contactBean.account)) {
                        mContactBeanSelectList.remove(bean);
                        result.isAdd = false;
                        result.selectPosition = i;
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    mContactBeanSelectList.add(bean);
                    result.isAdd = true;
                    result.selectPosition = mContactBeanSelectList.size() - 1;
                }
            } else {
                mContactBeanSelectList.add(bean);
                result.isAdd = true;
                result.selectPosition = 0;
            }
            mContactBeanList.get(position).isSelect = isSelect;
            result.count = mContactBeanSelectList.size();
            // Produces, for example, "确定(2)" with two selections, or plain mOkText with none.
            StringBuffer sb = new StringBuffer();
            sb.append(mOkText);

            if (mContactBeanSelectList.size() > 0) {
                sb.append("(");
                sb.append(mContactBeanSelectList.size());
                sb.append(")");
            }
            mOkTextTips = sb.toString();
            // The limit applies as soon as the count reaches maxSelectCount; with a maximum of 3,
            // the third selection turns isCanSelect off.
            if (mContactBeanSelectList.size() >= maxSelectCount) {
                isCanSelect = false;
            } else {
                isCanSelect = true;
            }
            selectLiveData.setValue(result);
        }
    }


    /**
     * Rebuilds the button text in the same format as setContactSelect and posts it to observers.
     */
    public void getOkResult() {
        StringBuffer sb = new StringBuffer();
        sb.append(mOkText);
        if (mContactBeanSelectList.size() > 0) {
            sb.append("(");
            sb.append(mContactBeanSelectList.size());
            sb.append(")");
        }
        mOkTextTips = sb.toString();
        removeSelectResultTips.setValue(mOkTextTips);

    }

    /**
     * Removes by position in the selection list, clears isSelect on the bean with the same account
     * in the displayed list and returns that bean's index. It returns -1 when the position is out
     * of range or the bean is not in the displayed list, for example after a search filtered it
     * out.
     */
    public int removeSelect(int position) {
        if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0 && mContactBeanSelectList.size() > position) {

            ContactBean contactBean = mContactBeanSelectList.get(position);
            mContactBeanSelectList.remove(position);
            isCanSelect = mContactBeanSelectList.size() < maxSelectCount;
            if (contactBean == null) {
                return -1;
            }
            for (int i = 0, size = mContactBeanList.size(); i < size; i++) {
                ContactBean bean = mContactBeanList.get(i);
                if (contactBean.account.equals(bean.account)) {
                    mContactBeanList.get(i).isSelect = false;
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing and does not finish when nothing is selected. Accounts go under "result_data"
     * and nicks under "result_name" in the same order, with null beans skipped.
     */
    public void setSelectResult(Activity activity) {
        if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0) {

            ArrayList<String> accountList = new ArrayList<>();
            ArrayList<String> accountList2 = new ArrayList<>();
            for (ContactBean contactBean : mContactBeanSelectList) {
                if (contactBean == null) {
                    continue;
                }
                accountList2.add(contactBean.getNick());
                accountList.add(contactBean.account);
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("result_data", accountList);
            data.putStringArrayListExtra("result_name", accountList2);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clears the shared static flag when this presenter's lifecycle ends.
        isCanSelect = false;
    }
}
