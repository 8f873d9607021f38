/*
 * Describes one notification row for a multi-type list. It holds the server fields plus display
 * fields (yearTitle, time, timeLong, itemType, goods) that MsgNotifyBaseVm fills in, and it can
 * check whether endTime has passed.
 */
package com.alnoria.msg_notify.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgNotifyDetailItem implements MultiItemEntity {
    public String yearTitle = "";
    public String time = "";
    public String memberNo;
    public String title;
    public String createTime;
    public String content;
    public String type;
    public int routeType;
    public String url;
    public String cover;
    public String endTime; //yyyy-MM-dd HH:mm:ss
    public String params;
    public MsgNotifyDetailGoods goods;
    public long timeLong;
    public int itemType = 0;
    public String orderNo;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * True only when endTime parsed to a nonzero instant earlier than now. An empty or unparseable
     * endTime yields 0, so such items never count as ended.
     */
    public boolean isEnd() {
        return (getEndTime() != 0 && getEndTime() < System.currentTimeMillis()); //返回true证明已经结束
    }

    /**
     * Parses endTime as yyyy-MM-dd HH:mm:ss in the default time zone, returning epoch
     * milliseconds. Returns 0 when the string is empty or fails to parse.
     */
    private long getEndTime() {
        String endStr = endTime;
        if (TextUtils.isEmpty(endTime)) {
            return 0;
        }

        long end = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(endStr);
            end = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return end;
    }
}
