/*
 * Loads the blocked accounts from the friend service, resolves them to user profiles through the
 * user service, replaces the contents of mData, and then signals completion by setting
 * getDataResult to true. The work runs synchronously, and LiveData.setValue requires the main
 * thread.
 */
package com.netease.nim.uikit.my.ui.vm;

import androidx.lifecycle.MutableLiveData;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class BlackListVm extends BasePresenter {
    public List<UserInfo> mData = new ArrayList<>();
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();

    public void getBlackList() {
        List<String> blackList = NIMClient.getService(FriendService.class).getBlackList();
        List<UserInfo> userInfoList = new ArrayList<>();

        // A null or empty blocklist skips the profile lookup, so mData ends up empty, yet
        // getDataResult still fires.
        if (blackList != null && blackList.size() > 0) {
            // 根据账号信息，获取用户资料
            List<NimUserInfo> nimUserInfoList = NIMClient.getService(UserService.class).getUserInfoList(blackList);
            for (NimUserInfo nimUserInfo : nimUserInfoList) {
                userInfoList.add((UserInfo) nimUserInfo);
            }
        }

        // Cleared only after the lookup, and the same list instance is kept, so adapters bound to
        // mData see the new contents.
        mData.clear();
        mData.addAll(userInfoList);
        getDataResult.setValue(true);
    }
}
