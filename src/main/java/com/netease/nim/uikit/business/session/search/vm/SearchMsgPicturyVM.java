/*
 * Builds the grouped picture and video gallery of one chat and runs selection, deletion and
 * forwarding on it. init reads the session and computes the cell width, getPicturyList queries all
 * image and video messages, and addMediaItem turns them into one flat data list of date-title rows
 * and message rows before calling onDataResult on the SearchMsgMediaView. setIsShowSelect switches
 * selection mode on or off, while deleteSelect and forwardMessage act on the rows whose isSelect
 * is set, with deleteSelect reloading the list afterwards.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.netease.nim.uikit.business.session.search.bean.MediaItem;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgMediaView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.event.DeleteMessageEvent;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchMsgPicturyVM extends BasePresenter {
    public String sessionId;
    public SessionTypeEnum sessionType;
    public List<MediaItem> data = new ArrayList<>();
    private SearchMsgMediaView searchMsgMediaView;
    public int itemWidth = 0;
    public void init(Intent intent, Context context) {
        sessionId = intent.getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
        // Three columns share the screen width minus dipToPx(9); a 1080 px screen where that gap
        // is 27 px gives cells of (1080 - 27) / 3 = 351.
        itemWidth  = (UIUtil.getWidowsWidth(context) - UIUtil.dipToPx(9)) / 3;
    }

    public void getPicturyList() {
        List<MsgTypeEnum> picList = new ArrayList();
        picList.add(MsgTypeEnum.image);
        picList.add(MsgTypeEnum.video);
        // The time-0 anchor with QUERY_NEW and a limit of Integer.MAX_VALUE fetches every stored
        // image and video message of the session.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListByTypes(picList, anchor, 0,QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE,true).setCallback(new RequestCallback<List<IMMessage>>() {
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
        if(null != list && list.size() >= 0) {
            data.clear();
            Calendar thisDay = Calendar.getInstance();
            Calendar mesDay = Calendar.getInstance();
            thisDay.setTime(new Date());

            // The current year and month as yyyyMM decide which older messages still belong to the
            // this-month group.
            String currentDate = TimeUtil.getDateTimeString(TimeUtil.currentTimeMillis(),"yyyyMM");
            String lastDate = "";
            // These flags keep the this-week and this-month titles to one row each, while lastDate
            // holds the month of the last older-month title emitted.
            boolean isTitleSend = false;
            boolean isTitleMonth = false;
            for (IMMessage message : list) {
                mesDay.setTime(new Date(message.getTime()));
                // A message is in this week only if it has the current year and week number and
                // lies less than seven days from now; one from a previous week of this month fails
                // here and falls through to the month check.
                if(thisDay.get(Calendar.YEAR) == mesDay.get(Calendar.YEAR) &&
                        Math.abs(thisDay.getTimeInMillis() - mesDay.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000 &&
                        thisDay.get(Calendar.WEEK_OF_YEAR) ==
                        mesDay.get(Calendar.WEEK_OF_YEAR)){
                    if(!isTitleSend) {
                        MediaItem item = new MediaItem();
                        item.isDate = true;
                        item.dataTitle = "本周";
                        data.add(item);
                        isTitleSend = true;
                    }
                    MediaItem item = new MediaItem();
                    item.isDate = false;
                    item.message = message;
                    data.add(item);
                }else{
                    // Older messages get a title row holding the raw yyyyMM string whenever their
                    // month differs from the previous older message, so months 202301, 202301,
                    // 202302 give the titles 202301 then 202302, and a month seen again after
                    // another month gets a second title.
                    String m = TimeUtil.getDateTimeString(message.getTime(),"yyyyMM");
                    if(TextUtils.equals(m,currentDate)){
                        if(!isTitleMonth) {
                            MediaItem item = new MediaItem();
                            item.isDate = true;
                            item.dataTitle = "本月";
                            data.add(item);
                            isTitleMonth = true;
                        }
                        MediaItem item = new MediaItem();
                        item.isDate = false;
                        item.message = message;
                        data.add(item);
                    }else{
                        if(!TextUtils.equals(m,lastDate)){
                            MediaItem item = new MediaItem();
                            item.isDate = true;
                            item.dataTitle = m;
                            data.add(item);
                            lastDate = m;
                        }
                        MediaItem item = new MediaItem();
                        item.isDate = false;
                        item.message = message;
                        data.add(item);
                    }
                }
            }
            searchMsgMediaView.onDataResult();
        }
    }


    public void setSearchMsgMediaView(SearchMsgMediaView searchMsgMediaView) {
        this.searchMsgMediaView = searchMsgMediaView;
    }

    /**
     * Only message rows are touched, and every one is unselected so entering or leaving selection
     * mode starts with nothing chosen.
     */
    public void setIsShowSelect(boolean isShowSelect, Consumer<Boolean> callBack) {
        for (MediaItem item: data){
            if(null == item)
                continue;
            if(item.isDate)
                continue;
            item.isShowSelect = isShowSelect;
            item.isSelect = false;
        }
        callBack.accept(true);
    }

    public void deleteSelect() {
        // Walking from the end lets data.remove(index) run without shifting the rows that are
        // still to be visited.
        int index =  data.size() -1;
        while (index >= 0){
            MediaItem item = data.get(index);
            if(null == item) {
                index--;
                continue;
            }
            if(item.isSelect && null != item.message){
                // Each selected message is deleted from local chat history and a
                // DeleteMessageEvent carrying it is posted on the default EventBus.
                NIMClient.getService(MsgService.class).deleteChattingHistory(item.message);
                DeleteMessageEvent messageEvent = new DeleteMessageEvent();
                messageEvent.message = item.message;
                EventBus.getDefault().post(messageEvent);
                data.remove(index);
            }
            index--;
        }
        // Reloading rebuilds data from the service, which drops title rows whose messages were all
        // deleted.
        getPicturyList();
    }

    public void forwardMessage(String sessionId, SessionTypeEnum sessionTypeEnum, Consumer<Boolean> callBack) {
        List<IMMessage> messageList = new ArrayList<>();
        for (MediaItem item: data){
            if(null == item)
                continue;
            if(item.isSelect && null != item.message){
                // Each selected message is copied as a forward message to the given target session
                // and sent immediately.
                IMMessage message = MessageBuilder.createForwardMessage(item.message, sessionId, sessionTypeEnum);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                messageList.add(message);
            }
        }
        // The event with all sent copies, the toast and the callback happen even when nothing was
        // selected, in which case the list is empty.
        SendMessgeToListEvent changeEvent = new SendMessgeToListEvent();
        changeEvent.messageList = messageList;
        EventBus.getDefault().post(changeEvent);
        ToastUtil.showToast("已发送");
        callBack.accept(true);
    }
}
