package com.alnoria.msg_notify.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.business.session.contact.bean.RecentChatContentUtil;
import com.netease.nim.uikit.my.bean.MyNimUserInfo;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ServiceChatListActivityVM extends BasePresenter {

    public List<MsgNotifyManagerItem> mChatData = new ArrayList<>();
    public List<Team> teamList = new ArrayList<>();
    public MutableLiveData<Boolean> dataResult = new MutableLiveData<>();

    public ServiceChatListActivityVM() {
    }

    public void getServiceRecentContact(){
        notAvatarAccountList.clear();
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teams) {
                checkData(teams);
            }

            @Override
            public void onFailed(int i) {
                dataResult.setValue(false);
            }

            @Override
            public void onException(Throwable throwable) {
                dataResult.setValue(false);
            }
        });
    }

    private void checkData(List<Team> teams) {
        teamList.clear();
        if(teams!=null&&teams.size()>0){
            for (Team team:teams) {
                if(team==null)continue;
                if(ServiceChatManager.isServiceChatTeam(team.getId())){
                    teamList.add(team);
                }
            }
        }
        getRecentContacts();
    }

    private void getRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                reSetData(recents);
            }
        });
    }

    private void reSetData(List<RecentContact> recents) {
        mChatData.clear();
        if(teamList.size()<=0){
            dataResult.setValue(true);
        }
        for (Team team : teamList) {
            if(team==null)continue;
            MsgNotifyManagerItem itemData = new MsgNotifyManagerItem();
            MyNimUserInfo myNimUserInfo = SessionUtil.getMyNimUserInfo(team.getCreator());
            itemData.avatar = myNimUserInfo.avatar;
            itemData.title_0 = myNimUserInfo.nickName;
            itemData.teamCreator = team.getCreator();
            if(TextUtils.isEmpty(myNimUserInfo.avatar))notAvatarAccountList.add(team.getCreator());
            if(recents!=null&&recents.size()>0){
                for (RecentContact recentContact:recents) {
                    if(recentContact==null)continue;
                    if(recentContact.getContactId().equals(team.getId()) && (recentContact.getSessionType()==SessionTypeEnum.Team || recentContact.getSessionType() == SessionTypeEnum.SUPER_TEAM)){
                        itemData.msgTime = recentContact.getTime();
                        long time = recentContact.getTime();
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                            itemData.time = simpleDateFormat.format(time);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(ServiceChatManager.isMyServiceChatTeam(recentContact.getContactId())){
                            itemData.isMyServiceChat = true;
                        }else {
                            itemData.isMyServiceChat = false;
                        }
                        itemData.recentContact = recentContact;
                        itemData.unread = recentContact.getUnreadCount();
                        itemData.content = new RecentChatContentUtil().getChatContent(recentContact, itemData.title_0);
                        mChatData.add(itemData);
                    }
                }
            }
        }
        reSetNotifyData();
        loadRomeUser();
    }

    private void reSetNotifyData()
    {
        for (MsgNotifyManagerItem item:mChatData) {
            if(item == null)continue;

            if(item.unread<=0){
                item.itemUnReadWidth = 0;
            }else if(item.unread<10){
                item.itemUnReadWidth = UIUtil.dipToPx(16.0F);
            }else{
                item.itemUnReadWidth = UIUtil.dipToPx(27.0F);
            }
        }
        sortMessages(mChatData);
        reSortData();
        dataResult.setValue(true);
    }

    private static Comparator<MsgNotifyManagerItem> comp = new Comparator<MsgNotifyManagerItem>() {
        @Override
        public int compare(MsgNotifyManagerItem o1, MsgNotifyManagerItem o2) {
            long time = o2.msgTime - o1.msgTime;
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    private void sortMessages(List<MsgNotifyManagerItem> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    private void reSortData(){
        List<MsgNotifyManagerItem> myServiceList = new ArrayList<>();
        List<MsgNotifyManagerItem> otherServiceList = new ArrayList<>();
        for (MsgNotifyManagerItem itemData:mChatData) {
            if(itemData.isMyServiceChat){
                myServiceList.add(itemData);
            }else{
                otherServiceList.add(itemData);
            }
        }
        mChatData.clear();
        mChatData.addAll(myServiceList);
        mChatData.addAll(otherServiceList);
    }
    private List<String> notAvatarAccountList = new ArrayList<>();
    private void loadRomeUser() {
        if(notAvatarAccountList!=null&&notAvatarAccountList.size()>0){
            NIMClient.getService(UserService.class)
                    .fetchUserInfo(notAvatarAccountList)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> userInfos) {
                            resetUserInfo(userInfos);
                        }

                        @Override
                        public void onFailed(int code) {
                            LoadingDialogUtil.closeDialog();
                        }

                        @Override
                        public void onException(Throwable exception) {
                            LoadingDialogUtil.closeDialog();
                        }
                    });
        }
    }

    private void resetUserInfo(List<NimUserInfo> userInfos) {
        if(notAvatarAccountList!=null)notAvatarAccountList.clear();
        if(userInfos!=null&&userInfos.size()>0){
            for (NimUserInfo nimUserInfo:userInfos) {
                if(nimUserInfo==null||nimUserInfo.getAvatar()==null){
                    continue;
                }
                for (MsgNotifyManagerItem itemData:mChatData){
                    if(itemData!=null&&!TextUtils.isEmpty(itemData.teamCreator)&&itemData.teamCreator.equals(nimUserInfo.getAccount())){
                        itemData.avatar = nimUserInfo.getAvatar();
                        itemData.title_0 = nimUserInfo.getName();
                    }
                }
            }
            reSetNotifyData();
        }
    }
}
