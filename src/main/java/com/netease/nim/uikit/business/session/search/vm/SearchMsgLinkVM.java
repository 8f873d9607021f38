/*
 * Finds web links inside the text messages of one chat for a link search list. init reads the
 * session from the Intent, getData fetches all text messages asynchronously, and the success
 * callback scans each message body with the pattern. It stores one LinkItem per match together
 * with its source message, then calls onDataResult on the SearchMsgLinkView, which must be
 * registered first.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.search.bean.LinkItem;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgLinkView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMsgLinkVM extends BasePresenter {
    public String sessionId;
    public SessionTypeEnum sessionType;
    public List<LinkItem> data = new ArrayList<>();
    SearchMsgLinkView searchMsgLinkView;
    Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*"); //正则表达式

    public void init(Intent intent, Context context) {
        sessionId = intent.getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
    }

    public void getData() {
        List<MsgTypeEnum> typeList = new ArrayList();
        typeList.add(MsgTypeEnum.text);
        // As in the other search lists, an empty message at time 0 with QUERY_NEW and no practical
        // limit returns the session's whole text history.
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
        // The list is rebuilt from scratch on every successful query.
        data.clear();
        if(null != list && list.size() > 0) {
            for (IMMessage message : list) {
                // Null messages and empty bodies yield no links.
                if(null == message || TextUtils.isEmpty(message.getContent()))
                    continue;
                String content = message.getContent();

                Matcher m = pattern.matcher(content);
                while (m.find()) {

                    if(TextUtils.isEmpty(m.group()) || m.group().contains("@"))
                        continue;

                    LinkItem item = new LinkItem();
                    item.linkStr = m.group();
                    item.message = message;
                    data.add(item);


                }
            }
            // Both branches notify the view, so an empty result still refreshes it with an empty
            // list.
            searchMsgLinkView.onDataResult();
        }else{
            searchMsgLinkView.onDataResult();
        }
    }


    public void setSearchMsgLinkView(SearchMsgLinkView searchMsgLinkView) {
        this.searchMsgLinkView = searchMsgLinkView;
    }
}
