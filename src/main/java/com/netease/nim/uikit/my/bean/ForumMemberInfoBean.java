/*
 * Response carrying one forum member's avatar, name, level and shop id on top of HttpBaseBean
 * fields.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class ForumMemberInfoBean extends HttpBaseBean {

    /**
     * 头像
     */
    public String headImg;
    /**
     * 名称
     */
    public String fullName;
    /**
     * 等级
     */
    public String level;
    /**
     * 店铺ID
     */
    public String shopId;
}
