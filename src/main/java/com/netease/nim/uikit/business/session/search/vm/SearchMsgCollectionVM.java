/*
 * Loads every custom-type message of one chat and keeps only those whose attachment is a
 * CollectionAttachment, for a collection search list. init reads the session from the Intent,
 * getData queries the message service asynchronously, and the success callback rebuilds the public
 * data list and then calls onDataResult on the SearchMsgLinkView. That view must be registered
 * through setSearchMsgLinkView before a query returns.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgLinkView;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgCollectionVM extends BasePresenter {
    public String sessionId;
    public SessionTypeEnum sessionType;
    public List<IMMessage> data = new ArrayList<>();
    SearchMsgLinkView searchMsgLinkView;

    public void init(Intent intent, Context context) {
        sessionId = intent.getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
    }

    public void getData() {
        List<MsgTypeEnum> typeList = new ArrayList();
        typeList.add(MsgTypeEnum.custom);
        // An empty message stamped at time 0 is the anchor, so querying toward newer messages with
        // a limit of Integer.MAX_VALUE covers the whole stored history of this session; init must
        // have set sessionId and sessionType first.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListByTypes(typeList, anchor, 0,QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE,true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                addMediaItem(param);

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    //处理成展示对象
    private void addMediaItem(List<IMMessage> list) {
        // Clearing first makes each successful query replace earlier results instead of appending
        // to them.
        data.clear();
        if(null != list && list.size() > 0) {
            for (IMMessage message : list) {
                // Messages with no attachment or with another custom attachment type are dropped.
                if (null != message && null != message.getAttachment() && message.getAttachment() instanceof CollectionAttachment){
                    data.add(message);
                }
            }
            // Both branches notify the view, so a null or empty result still refreshes it with an
            // empty list.
            searchMsgLinkView.onDataResult();
        }else{
            searchMsgLinkView.onDataResult();
        }
    }


    public void setSearchMsgLinkView(SearchMsgLinkView searchMsgLinkView) {
        this.searchMsgLinkView = searchMsgLinkView;
    }
}
