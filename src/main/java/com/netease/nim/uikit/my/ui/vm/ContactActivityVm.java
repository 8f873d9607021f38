/*
 * Builds the contact list for a letter-indexed picker. getIntent reads the launch options, and
 * getContact fetches friend profiles asynchronously. resetData then gives each contact a pinyin
 * and an index letter, and setDataIndex groups the contacts into mContactBeanList in the order of
 * the letter array. searchContact filters the full list and regroups it, and getIndexByLetter
 * reports the first row for a letter. Results go out through ContactActivityView, which must be
 * set before getContact or a search.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivityVm extends BasePresenter {

    ContactActivityView contactActivityView;
    /**
     * Taken from the selectOption extra; isGetData is also forced to true whenever a selectOption
     * is present, overriding the intent's own boolean.
     */
    public boolean isGetCard;
    public boolean isGetData;// 是否要返回数据
    /**
     * contactBeanListAll holds every friend, while mContactBeanList is the grouped and possibly
     * filtered list that is shown; both are cleared and refilled in place.
     */
    public List<ContactBean> contactBeanListAll = new ArrayList<>();
    public List<ContactBean> mContactBeanList = new ArrayList<>();
    /**
     * Loaded in getContact; resetData, setDataIndex and the search read it, so getContact has to
     * run first.
     */
    String[] letters = null;
    public int mRqCode = -1;// 请求码 -1表示不是要返回数据 不设置请求码
    public String mTitle = "通讯录";

    public void getIntent(Activity activity) {
        Intent intent = activity.getIntent();
        mRqCode = intent.getIntExtra("rqCode", -1);
        isGetData = intent.getBooleanExtra("isGetData", false);

        if (intent.getSerializableExtra("selectOption")!=null) {
            try {
                MySelectOption selectOption = (MySelectOption) intent.getSerializableExtra("selectOption");
                mTitle = selectOption.title;
                isGetCard = selectOption.isGetCard;
                isGetData = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getContact() {
        letters = context.getResources().getStringArray(R.array.letter_list2);
        List<String> friendAccounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        UserService userService = NIMClient.getService(UserService.class);
        // Only onSuccess acts; after a failure or an exception the view is never notified.
        userService.fetchUserInfo(friendAccounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                resetData(param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * letter is the upper-cased first character of the pinyin if it appears in letters, and "#"
     * otherwise. For example, pinyin starting "zhang" gives "Z". An empty pinyin gives
     * "#".
     */
    private void resetData(List<NimUserInfo> nimUserInfoList) {
        contactBeanListAll.clear();
        int count = letters.length;
        // Used as a set of valid index letters for constant-time lookup.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            map.put(letters[i], letters[i]);
        }

        for (NimUserInfo nimUserInfo:nimUserInfoList) {
            ContactBean teamBean = new ContactBean(nimUserInfo);
            // Only the first character of this pinyin is used below, to pick the index letter.
            String pinyin = Pinyin.toPinyin(teamBean.getNick(), "/");
            teamBean.pinyin = pinyin;
            teamBean.isCanSelect = true;
            String s = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1);
            if (TextUtils.isEmpty(s)) {
                teamBean.letter = "#";
            }
            else {
                s = s.toUpperCase();
                if (map.get(s) ==  null) {
                    teamBean.letter = "#";
                }
                else {
                    teamBean.letter = s;
                }
            }
            contactBeanListAll.add(teamBean);
        }
        setDataIndex(contactBeanListAll, false);
    }

    /**
     * Emits contacts letter by letter in array order, so a contact whose letter is not in letters
     * is left out; "#" rows appear only if the array contains "#". Within each group the list
     * order is kept, and only the first row gets isShowLetter set, which marks the section header.
     * An account that was already emitted is skipped. For example, letters [A, B] with contacts
     * Bo(B), Al(A) and Ann(A) yield Al (header), Ann, Bo (header).
     */
    private void setDataIndex(List<ContactBean> list, boolean isSearch) {
        mContactBeanList.clear();
        int count = letters.length;
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String s = letters[i];
            s.toLowerCase();
            boolean isAdd = false;
            for (ContactBean teamBean:list) {
                if (teamBean!=null && teamBean.letter.equals(s)) {
                    // 添加过 不在添加
                    if (map.get(teamBean.account) != null) {
                        continue;
                    }
                    map.put(teamBean.account, teamBean.account);

                    if (!isAdd) {
                        teamBean.isShowLetter = true;
                        isAdd = true;
                    }
                    else {
                        teamBean.isShowLetter = false;
                    }
                    mContactBeanList.add(teamBean);
                }
            }
        }
        // isSearch tells the view whether this is a filtered result or the full list.
        contactActivityView.onResult(isSearch);
    }

    public void searchContact(String content) {
        // An empty query restores the full grouped list.
        if (TextUtils.isEmpty(content)) {
            setDataIndex(contactBeanListAll, false);
        }
        else {
            List<ContactBean> list = new ArrayList<>();
            String content2 = content.toLowerCase();
            for (ContactBean contactBean:contactBeanListAll) {
                // A contact matches if its nickname contains the query, ignoring case, or if the
                // whole query upper-cased equals its index letter. So "z" matches every contact
                // under "Z" as well as nicknames containing "z".
                if ((contactBean!=null && contactBean.getNick().toLowerCase().contains(content2))||contactBean.letter.equals(content2.toUpperCase())) {
                    list.add(contactBean);
                }
            }
            setDataIndex(list, true);
        }
    }

    /**
     * Linear search for the first row with that letter, which is its section header because rows
     * are grouped. The comparison is case-sensitive, and nothing is reported when no row has the
     * letter.
     */
    public void getIndexByLetter(String letter) {
        int count = mContactBeanList.size();
        for (int i = 0; i < count; i++) {
            if (letter.equals(mContactBeanList.get(i).letter)) {
                contactActivityView.onLetterIndex(i);
                break;
            }
        }
    }

    public void setContactActivityView(ContactActivityView contactActivityView) {
        this.contactActivityView = contactActivityView;
    }
}
