/*
 * One entry of a join list: content text, member source, hint, join time, edit and input flags,
 * and an id.
 */
package com.netease.nim.uikit.my.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills member from either a "member" or a "memberNo" key and writes it back under "member";
 * content defaults to "" while the other strings start as null.
 */
public class SolitaryJoinItem {

    /**
     * 尾号值 头部位置以#标记
     */
    public String content="";
    /**
     * 尾号来源 默认表情-recommendation
     * 微信-wechat ;qq-qq;  团队成员-teamMembers
     */
    @SerializedName(value = "member", alternate = {"memberNo"})
    public String member;
    /**
     * 内容提示
     */
    public String hint;
    /**
     * 加入时间
     */
    public long time;
    /**
     * 是否编辑状态
     */
    public boolean isEdtAdd;
    /**
     * 是否需要输入,该值只在团队成员模式下生效
     */
    public boolean isNeedInput;

    public String id;
}
