package com.alnoria.msg_notify.vm;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.contact.bean.RecentChatContentUtil;
import com.netease.nim.uikit.business.session.module.dialog.LongClickMenuBean;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.MyNimUserInfo;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.alnoria.R;
import com.alnoria.im.BusinessChatSaveUtil;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.module.MyIntentModule;
import com.alnoria.msg_notify.bean.MsgNotifyAllData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MsgNotifyManagerVm extends BasePresenter {
    public Activity activity;
    final String pageName = "PushNotify";
    int businessChatPosition0 = 0;
    public List<MsgNotifyManagerItem> mNotifyData = new ArrayList<>();
    public List<MsgNotifyManagerItem> mChatData = new ArrayList<>();
    public List<MsgNotifyManagerItem> mData = new ArrayList<>();

    public MutableLiveData<Boolean> dataResult = new MutableLiveData<>();
    public MutableLiveData<Integer> dataChang = new MutableLiveData<>();

    public MsgNotifyManagerVm() {
    }

    public void getData() {
        mData.clear();
        getNotifyMsgList();
    }

    //getMsgList
    private void getNotifyMsgList() {
        HttpManager.getInstance2(pageName).sendGet(HttpUrlManager.NOTIFICATION_MANAGER_LIST, new HashMap<>(),
                new MyRequestCallBack<MsgNotifyAllData>() {
                    @Override
                    public void onSuccess(MsgNotifyAllData result) {
                        mData.clear();
                        reSetNotifyData(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dataResult.postValue(false);
                    }
                });
    }

    private void reSetNotifyData(MsgNotifyAllData result) {
        if(result != null && result.data != null){
            MsgNotifyManagerItem notificationobj = result.data.announcement;
            if(notificationobj == null) notificationobj = new MsgNotifyManagerItem();
            notificationobj.title_0 = "公告";
            notificationobj.icon = R.drawable.app_ic_msg_notify_manager_notice;
            notificationobj.isShowLine = true;

            MsgNotifyManagerItem tradeobj = result.data.deal;
            if(tradeobj == null) tradeobj = new MsgNotifyManagerItem();
            tradeobj.title_0 = "交易通知";
            tradeobj.icon = R.drawable.app_ic_msg_notify_manager_trade;
            tradeobj.isShowLine = true;

            MsgNotifyManagerItem serviceobj = result.data.serve;
            if(serviceobj == null) serviceobj = new MsgNotifyManagerItem();
            serviceobj.title_0 = "服务通知";
            serviceobj.icon = R.drawable.app_ic_msg_notify_manager_service;
            serviceobj.isShowLine = true;

            MsgNotifyManagerItem earningsobj = result.data.income;
            if(earningsobj == null) earningsobj = new MsgNotifyManagerItem();
            earningsobj.title_0 = "收益通知";
            earningsobj.icon = R.drawable.app_ic_msg_notify_manager_earnings;

            mNotifyData.clear();

            if(notificationobj != null) {
                mNotifyData.add(notificationobj);
            }

            if(tradeobj != null) {
                mNotifyData.add(tradeobj);
            }

            if(serviceobj != null) {
                mNotifyData.add(serviceobj);
            }

            if(earningsobj != null) {
                mNotifyData.add(earningsobj);
            }

            if(mNotifyData.size() > 0) {
                MsgNotifyManagerItem noticeTop = new MsgNotifyManagerItem();
                noticeTop.itemType  = 3;
                mNotifyData.add(0,noticeTop);
                MsgNotifyManagerItem notice = new MsgNotifyManagerItem();
                notice.itemType  = 2;
                mNotifyData.add(notice);
            }

        }
        mData.addAll(mNotifyData);
        getBusinessRecentContact();
    }

    private void reSetNotifyData()
    {
        for (MsgNotifyManagerItem item:mData) {
            if(item == null)continue;

            if(item.unread<=0){
                item.itemUnReadWidth = 0;
            }else if(item.unread<10){
                item.itemUnReadWidth = UIUtil.dipToPx(16.0F);
            }else{
                item.itemUnReadWidth = UIUtil.dipToPx(27.0F);
            }
        }
        dataResult.setValue(true);
    }

    public void setAllRead(int type){
        String url = HttpUrlManager.NOTIFICATION_READ + type;
        if(type!=-1){
            getNotifyMsgUnReadCount();
        }else {
            clearAllBusinessChatCount();
            HttpManager.getInstance(authorization).sendPost(url, new HashMap<>(),
                    new MyRequestCallBack<HttpBaseBean>() {
                        @Override
                        public void onSuccess(HttpBaseBean result) {
                            checkUnReadAllCount(type);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {

                        }
                    });
        }

    }

    private void clearAllBusinessChatCount(){
        if(mData!=null&&mData.size()>0){
            for (MsgNotifyManagerItem itemData:mData) {
                if(itemData!=null&&itemData.itemType== 1){
                    clearBusinessChatCountById(itemData);
                }
            }
        }
    }


    /**
     * 设置会话的聊天消息已读
     */
    public void clearBusinessChatCountById(MsgNotifyManagerItem itemData) {
        String sessionId = itemData.recentContact.getContactId();
        SessionTypeEnum sessionType = itemData.recentContact.getSessionType();
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId,sessionType);
    }

    private void checkUnReadAllCount(int type){
        if(type==-1){
            JpushNotifyManagerService.notifyUnReadCount = 0;
            JpushNotifyManagerService.businessUnReadCount = 0;
            sendNotifyMsgUnReadCount();
        }else{
            getNotifyMsgUnReadCount();
        }
    }


    public boolean clearAllUnRead(){
        if(mData!=null&&mData.size()>0){
            for (MsgNotifyManagerItem recentContact:mData) {
                if(recentContact!=null){
                    recentContact.unread = 0;
                }
            }
            return true;
        }
        return false;
    }

    public void getNotifyMsgUnReadCount(){
        int pushNotifyUnReadCount = 0;
        int businessUnReadCount = 0;
        for (MsgNotifyManagerItem mMsgManagerItem:mData) {
            if(mMsgManagerItem.itemType == 0){
                pushNotifyUnReadCount += mMsgManagerItem.unread;
            }else if(mMsgManagerItem.itemType == 1){
                businessUnReadCount += mMsgManagerItem.unread;
            }
        }
        JpushNotifyManagerService.notifyUnReadCount = pushNotifyUnReadCount;
        JpushNotifyManagerService.businessUnReadCount = businessUnReadCount;
        sendNotifyMsgUnReadCount();
    }

    public static void sendNotifyMsgUnReadCount(){
        MyIntentModule.sendNotificationUnReadNum();
    }

    public void getBusinessRecentContact(){
        BusinessChatSaveUtil businessChatSaveUtil = new BusinessChatSaveUtil();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                List<RecentContact> recentContacts = businessChatSaveUtil.checkRecentData(recents);
                checkBusinessChatData(recentContacts);
            }
        });
    }

    private void checkBusinessChatData(List<RecentContact> recents) {
        mChatData.clear();
        mData.clear();
        mData.addAll(0,mNotifyData);
        if(recents!=null&&recents.size()>0){
            for (RecentContact recentContact:recents) {
                if(recentContact==null)continue;
                MsgNotifyManagerItem itemData = new MsgNotifyManagerItem();
                itemData.itemType = 1;
                itemData.recentContact = recentContact;
                itemData.unread = recentContact.getUnreadCount();
                String contactId;
                if(recentContact.getSessionType() == SessionTypeEnum.Team){
                    Team team = NimUIKit.getTeamProvider().getTeamById(recentContact.getContactId());
                    if(team!=null&&ServiceChatManager.isServiceChatTeam(recentContact.getContactId())&&!NimUIKitImpl.getAccount().equals(team.getCreator())){
                        contactId = team.getCreator();
                        MyNimUserInfo myNimUserInfo = SessionUtil.getMyNimUserInfo(contactId);
                        itemData.avatar = myNimUserInfo.avatar;
                        itemData.title_0 = myNimUserInfo.nickName;
                    }else {
                        if(team!=null){
                            itemData.avatar = team.getIcon();
                            itemData.title_0 = team.getName();
                        }
                    }
                }else {
                    contactId = recentContact.getContactId();
                    MyNimUserInfo myNimUserInfo = SessionUtil.getMyNimUserInfo(contactId);
                    itemData.avatar = myNimUserInfo.avatar;
                    itemData.title_0 = myNimUserInfo.nickName;
                }
                long time = recentContact.getTime();
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    itemData.time = simpleDateFormat.format(time);
                }catch (Exception e){
                    e.printStackTrace();
                }
                itemData.content = new RecentChatContentUtil().getChatContent(recentContact, itemData.title_0);
                mChatData.add(itemData);
            }
        }
        checkChatData();
        mData.addAll(mChatData);
        resultData();
    }


    public void checkChatData(){
        if(mChatData!=null&&mChatData.size()>0){
            List<MsgNotifyManagerItem> msgNotifyManagerItemList = new ArrayList<>();
            msgNotifyManagerItemList.addAll(mChatData);
            mChatData.clear();
            int stickyNum = 0;
            for (MsgNotifyManagerItem msgNotifyManagerItem:msgNotifyManagerItemList) {
                boolean sticky = SessionUtil.getIsSticky(msgNotifyManagerItem.recentContact.getContactId(),msgNotifyManagerItem.recentContact.getSessionType());
                if(sticky){
                    mChatData.add(stickyNum,msgNotifyManagerItem);
                    stickyNum++;
                }else{
                    mChatData.add(msgNotifyManagerItem);
                }
            }
        }
    }

    private void resultData() {
        getNotifyMsgUnReadCount();
        if (mData.size() <= 0) {
            MsgNotifyManagerItem itemData = new MsgNotifyManagerItem();
            itemData.itemType = -1;
            mData.add(itemData);
        }
        reSetNotifyData();
    }

    public List<LongClickMenuBean> getLongClickMenuList(final MsgNotifyManagerItem itemData, final int position){
        if(itemData==null||itemData.itemType!= 1)return null;
        final String sessionId = itemData.recentContact.getContactId();
        final SessionTypeEnum sessionTypeEnum = itemData.recentContact.getSessionType();
        List<LongClickMenuBean> mLongClickMenuData = new ArrayList<>();
        LongClickMenuBean m1 = new LongClickMenuBean();
        final boolean isSticky = SessionUtil.getIsSticky(sessionId,sessionTypeEnum);
        m1.setTitle(isSticky?"取消置顶":"置顶会话");
        m1.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                SessionUtil.updateSticky(sessionId, !isSticky, sessionTypeEnum);
                reSetData();
            }
        });

        LongClickMenuBean m2 = new LongClickMenuBean();
        int unread = itemData.recentContact.getUnreadCount();
        m2.setTitle("标记已读");
        m2.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                clearBusinessChatCountById(itemData);
            }
        });
        LongClickMenuBean m3 = new LongClickMenuBean();
        m3.setTitle("删除");
        m3.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                SessionUtil.deleteSysMsg(sessionId);
                SessionUtil.clearMsgRecord(sessionId, itemData.recentContact.getSessionType());
                SessionUtil.deleteSessionRecord(sessionId, itemData.recentContact.getSessionType());
            }
        });

        if(unread>0)mLongClickMenuData.add(m2);
        mLongClickMenuData.add(m1);
        mLongClickMenuData.add(m3);

        return mLongClickMenuData;


    }

    private void reSetData() {
        mData.clear();
        mData.addAll(mNotifyData);

        checkChatData();
        mData.addAll(mChatData);

        dataResult.setValue(true);
    }

}
