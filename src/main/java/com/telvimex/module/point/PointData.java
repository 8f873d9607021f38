/*
 * One record of a batch that DataCheckUtil serializes with Gson; the constructor stamps the local
 * time and stored account, and addVideoData fills the forum id and source type.
 */
package com.telvimex.module.point;

import android.text.TextUtils;

import com.garrano.lib.base.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;

public class PointData {
    /**
     * 数据来源：2-视频经验
     */
    public int sourceType;

    /**
     * 会员号
     */
    public String memberNo;
    /**
     * 经验贴id
     */
    public int forumId;

    public String createTime;

    public String uuId;

    public PointData() {
        createTime = getTime();
        memberNo = SharedPreferencesUtils.getAccount();
        // Empty rather than null, since Gson leaves null fields out of its JSON by default.
        if (TextUtils.isEmpty(memberNo)){
            memberNo = "";
        }
    }

    public void addVideoData(String forumId){
        // Non-numeric text throws NumberFormatException here, before DataCheckUtil queues the
        // record.
        this.forumId = Integer.parseInt(forumId);
        sourceType = 2;
    }

    private String getTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time=sdf.format(System.currentTimeMillis());
        return time;
    }
}
