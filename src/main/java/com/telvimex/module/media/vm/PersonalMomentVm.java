/*
 * Holds the state of one member's forum profile page: the profile data from getInfo, the follow
 * toggle and the bottom menu items. init must run first, because every request and addBottomMenu
 * use memberNo. onFollowData and setForumLikeCollectEvent dereference mData, so they need a
 * successful getInfo before them. checkIsFollow links the pieces by rewriting the first menu
 * item's icon and title from mData.follow, and it does nothing until addBottomMenu has filled the
 * list.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaMemberForumsData;
import com.telvimex.module.media.bean.PersonalMomentBottomMenuItem;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalMomentVm extends BasePresenter {
    public MutableLiveData<Boolean> getInfoDataResult = new MutableLiveData<>();
    /**
     * Null until getInfo succeeds, then replaced whole by each successful response.
     */
    public MediaMemberForumsData mData;
    public String memberNo;
    public MutableLiveData<Boolean> requestFollowResult = new MutableLiveData<>();
    /**
     * After addBottomMenu, index 0 holds the follow item, and checkIsFollow relies on that
     * position.
     */
    public List<PersonalMomentBottomMenuItem> bottomMenuList = new ArrayList<>();

    public void init(Bundle bundle) {
        memberNo = bundle.getString("memberNo");
    }

    /**
     * Sends a GET to FORUM_MEMBERFORUMS plus memberNo, with the current account as myMemberNo. On
     * failure or a null response, nothing is emitted and mData keeps its previous value.
     */
    public void getInfo() {
        Map<String,Object> map=new HashMap<>();
        map.put("myMemberNo", MyBaseUserInfo.getAccount());
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_MEMBERFORUMS);
        stringBuffer.append(memberNo);
        String url=stringBuffer.toString();
        HttpManager.getInstance2("").sendGet(url, map, new MyRequestCallBack<MediaMemberForumsData>() {

            @Override
            public void onSuccess(MediaMemberForumsData mediaMemberForumsData) {
                if (mediaMemberForumsData != null) {
                    mData = mediaMemberForumsData;
                    checkIsFollow();
                    getInfoDataResult.setValue(true);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtil.d("");
            }
        });
    }

    /**
     * Sends a PATCH to FORUM_FOLLOW_MEMBER plus memberNo to toggle follow; a non-empty memberNo in
     * the response means now following.
     */
    public void onFollowData() {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(HttpUrlManager.FORUM_FOLLOW_MEMBER);
        stringBuffer.append(memberNo);
        String url=stringBuffer.toString();
        Map<String,Object>map=new HashMap<>();
        HttpManager.getInstance("").sendPatch(url,map,new MyRequestCallBack<LikeResultData>() {

            @Override
            public void onSuccess(LikeResultData likeResultData) {
                if (likeResultData != null && (likeResultData.status == 200 || likeResultData.status == 201)) {
                    if (!TextUtils.isEmpty(likeResultData.memberNo)) {
                        mData.follow = true;
                        mData.fansNum+=1;
                    }else {
                        mData.follow = false;
                        mData.fansNum-=1;
                    }
                    // fansNum is clamped at zero, so an unfollow at 0 gives -1 and is then reset
                    // to 0.
                    if (mData.fansNum < 0) {
                        mData.fansNum = 0;
                    }
                    checkIsFollow();
                    requestFollowResult.setValue(true);
                }else {
                    requestFollowResult.setValue(false);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.showToast("提交失败");
                requestFollowResult.setValue(false);
            }
        });
    }

    private void checkIsFollow() {
        if (bottomMenuList != null && bottomMenuList.size()>0) {
            PersonalMomentBottomMenuItem personalMomentBottomMenuItem = bottomMenuList.get(0);
            if (mData.follow) {
                personalMomentBottomMenuItem.icon = R.drawable.media_ic_personal_moment_follow_true;
                personalMomentBottomMenuItem.title = "已关注";
            }else {
                personalMomentBottomMenuItem.icon = R.drawable.media_ic_personal_moment_follow;
                personalMomentBottomMenuItem.title = "关注";
            }
        }
    }

    /**
     * Appends the follow and message items, plus an add-friend item only when the viewed member is
     * someone else and SessionUtil does not report them as a friend. Calling it twice appends
     * duplicates.
     */
    public void addBottomMenu() {
        PersonalMomentBottomMenuItem personalMomentBottomMenuItem = new PersonalMomentBottomMenuItem();
        personalMomentBottomMenuItem.type = 1;
        personalMomentBottomMenuItem.icon = R.drawable.media_ic_personal_moment_follow;
        personalMomentBottomMenuItem.title = "关注";

        PersonalMomentBottomMenuItem personalMomentBottomMenuItem2 = new PersonalMomentBottomMenuItem();
        personalMomentBottomMenuItem2.type = 2;
        personalMomentBottomMenuItem2.icon = R.drawable.media_ic_personal_moment_chat;
        personalMomentBottomMenuItem2.title = "私信";
        bottomMenuList.add(personalMomentBottomMenuItem);
        bottomMenuList.add(personalMomentBottomMenuItem2);
        if (!memberNo.equals(MyBaseUserInfo.getAccount()) && !SessionUtil.getIsMyFriend(memberNo)) {
            PersonalMomentBottomMenuItem personalMomentBottomMenuItem3 = new PersonalMomentBottomMenuItem();
            personalMomentBottomMenuItem3.type = 3;
            personalMomentBottomMenuItem3.icon = R.drawable.media_ic_personal_moment_add_friend;
            personalMomentBottomMenuItem3.title = "加好友";
            bottomMenuList.add(personalMomentBottomMenuItem3);
        }
    }

    /**
     * The direction comes only from whether thumbsUpId is empty. getPraiseNum changes when the
     * liked post belongs to this profile's member, and thumbsupNum changes when this profile is
     * the current account's own.
     */
    public void setForumLikeCollectEvent(ForumLikeCollectEvent forumLikeCollectEvent) {
        boolean isLike = false;
        if (!TextUtils.isEmpty(forumLikeCollectEvent.thumbsUpId)) {
            isLike = true;
        }
        if (forumLikeCollectEvent.forumMemberNo.equals(memberNo)) {
            if (isLike) {
                mData.getPraiseNum++;
            }else {
                mData.getPraiseNum--;
            }
        }

        if (memberNo.equals(MyBaseUserInfo.getAccount())) {
            if (isLike) {
                mData.thumbsupNum++;
            } else {
                mData.thumbsupNum--;
            }
        }
        // Neither counter above is clamped at zero; requestFollowResult is reused and set true
        // after the update.
        requestFollowResult.setValue(true);
    }
}
