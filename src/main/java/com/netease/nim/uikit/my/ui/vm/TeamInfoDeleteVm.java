/*
 * Backs a screen for removing members from a team, or for clearing the manager mark of chat-room
 * members. setOption turns the Intent into the accounts list, optionally without the current user.
 * getUserInfo loads profiles for those accounts into nimUserInfoList. setSelectAdd and
 * removeSelect keep mContactBeanSelectList in step with the user's picks, publishing additions and
 * removals through selectLiveData. deleAccount then acts on the chosen accounts, using teamId and
 * teamType set by setOption, and passes activity to the loading dialog on the team path.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;

import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TeamInfoDeleteVm extends BasePresenter {

    public Activity activity;
    public TeamInfoDeleteOption option;


    public List<NimUserInfo> nimUserInfoList = new ArrayList<>();
    ArrayList<String> accounts = new ArrayList<>();
    public String teamId;
    /**
     * When true, setOption leaves the current user's account out of accounts.
     */
    boolean isExMe = true;//默认为true

    public List<ContactBean> mContactBeanSelectList = new ArrayList<>();
    public MutableLiveData<SelectResult> selectLiveData = new MutableLiveData<>();

    /**
     * A serialized "option" extra wins; otherwise the "accounts" and "teamId" extras are used and
     * the type is forced to "Team". Null data returns before accounts is cleared, so the previous
     * list stays. An Intent with neither extra leaves accounts empty and keeps the earlier teamId
     * and teamType.
     */
    public void setOption(Intent data) {
        if (data == null) {
            return;
        }
        accounts.clear();
        List<String> list = new ArrayList<>();
        if (data.getSerializableExtra("option") != null) {
            option = (TeamInfoDeleteOption) data.getSerializableExtra("option");
            if (!option.accounts.isEmpty()) {
                list.addAll(option.accounts);
            }
            isExMe = option.isExMe;
            teamId = option.teamId;
            teamType = option.teamType;
        } else if (data.getStringArrayListExtra("accounts") != null) {
            teamId = data.getExtras().getString("teamId");
            list.addAll(data.getExtras().getStringArrayList("accounts"));
            isExMe = true;
            teamType = "Team";
        }
        // For example, list [me, a, b] becomes accounts [a, b], while the else branch keeps all
        // three.
        if (isExMe) {//排除我自己
            for (String account : list) {
                if (!NimUIKit.getAccount().equals(account)) {
                    accounts.add(account);
                }
            }
        } else {
            accounts.addAll(list);
        }
    }

    public void getUserInfo(Consumer<Boolean> consumer) {
        // The field list itself is passed, not a copy, so a later setOption call changes the list
        // that was handed to the request.
        List<String> list = accounts;
        NIMClient.getService(UserService.class)
                .fetchUserInfo(list)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // On success nimUserInfoList is replaced rather than extended, so
                        // removeSelect indexes match the latest fetch only.
                        nimUserInfoList.clear();
                        nimUserInfoList.addAll(param);
                        consumer.accept(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        consumer.accept(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        consumer.accept(false);
                    }
                });
    }

    /**
     * Only the exact value "Team" selects team removal. Any other value, including null when
     * setOption never set it, takes the chat-room path.
     */
    String teamType;

    public void deleAccount(List<String> accounts, final Consumer<Boolean> consumer) {
        if ("Team".equals(teamType)) {
            removeTeam(accounts, consumer);
        } else {
            // The shared cursor is reset here so each run starts at the first account.
            nextPosition = 0;
            setChatRoomNormal(accounts, nextPosition, consumer);
        }
    }

    /**
     * Sends one request for all accounts. The dialog is closed on every outcome, but an exception
     * shows no toast.
     */
    private void removeTeam(List<String> accounts, final Consumer<Boolean> consumer) {
        LoadingDialogUtil.showDialog(activity, "");
        NIMClient.getService(TeamService.class)
                .removeMembers(teamId, accounts)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast(R.string.update_success);
                        consumer.accept(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogUtil.closeDialog();
                        ToastUtil.showToast(R.string.update_failed);
                        consumer.accept(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogUtil.closeDialog();
                        consumer.accept(false);
                    }
                });
    }

    /**
     * Index of the next account for setChatRoomNormal. Each step writes it, and the callbacks read
     * it back.
     */
    int nextPosition = 0;

    /**
     * Steps through the accounts one request at a time, and each outcome (success, failure or
     * exception) moves on to the next one. The consumer only ever receives true, once the end is
     * reached. For [a, b]: step 0 sends a and sets the cursor to 1, its callback sends b and sets
     * 2, then the next call sees 2 >= 2 and reports true. An empty list reports true at once. The
     * room id passed is teamId.
     */
    private void setChatRoomNormal(List<String> accounts, int nextPosition, Consumer<Boolean> consumer) {
        if (nextPosition >= accounts.size()) {
            consumer.accept(true);
            return;
        }
        String account = accounts.get(nextPosition);
        this.nextPosition = nextPosition + 1;
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomManager(false, new MemberOption(teamId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        setChatRoomNormal(accounts, TeamInfoDeleteVm.this.nextPosition, consumer);
                    }

                    @Override
                    public void onFailed(int code) {
                        setChatRoomNormal(accounts, TeamInfoDeleteVm.this.nextPosition, consumer);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        setChatRoomNormal(accounts, TeamInfoDeleteVm.this.nextPosition, consumer);
                    }
                });
    }

    /**
     * Adding appends without a duplicate check and reports the last index. Removing takes out the
     * first bean with a matching account. If nothing matches, selectPosition keeps its default 0
     * but a result is still posted. Removing from an empty list posts nothing.
     */
    public void setSelectAdd(String account, String avatar, boolean isAdd) {
        if (isAdd || (!isAdd && mContactBeanSelectList != null && mContactBeanSelectList.size() > 0)) {
            int total = mContactBeanSelectList.size();
            SelectResult result = new SelectResult();
            result.isAdd = isAdd;
            if (!isAdd) {
                for (int i = 0; i < total; i++) {
                    if (account.equals(mContactBeanSelectList.get(i).account)) {
                        mContactBeanSelectList.remove(i);
                        result.selectPosition = i;
                        break;
                    }
                }
            } else {
                ContactBean bean = new ContactBean();
                bean.account = account;
                bean.avatar = avatar;
                mContactBeanSelectList.add(bean);
                result.selectPosition = mContactBeanSelectList.size() - 1;
            }
            // count is the list size after the change, for example 3 after adding to a list of 2.
            result.count = mContactBeanSelectList.size();
            selectLiveData.setValue(result);
        }
    }

    public class SelectResult {
        public int count;
        public boolean isAdd;
        public int selectPosition;
    }

    /**
     * Removes the pick at position and returns that account's index in nimUserInfoList, or -1 when
     * it is not found. For example, removing "b" when the profiles are [a, b, c] returns 1. A
     * position outside the list makes ArrayList throw.
     */
    public int removeSelect(int position) {
        if (mContactBeanSelectList != null && mContactBeanSelectList.size() > 0) {
            ContactBean bean = mContactBeanSelectList.get(position);
            mContactBeanSelectList.remove(position);
            if (bean == null) {
                return -1;
            }
            int size = nimUserInfoList.size();
            for (int i = 0; i < size; i++) {
                NimUserInfo nimUserInfo = nimUserInfoList.get(i);
                if (bean.account.equals(nimUserInfo.getAccount())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
