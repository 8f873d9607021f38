/*
 * Request body for publishing a post. Fields default to empty strings and parentId to "0", so
 * getJson emits every field even when unset, where Gson would otherwise omit nulls.
 */
package com.telvimex.module.media.bean;

import com.google.gson.Gson;

public class PublishForumRequestBean {
    public int type;//类型 0-图 1-频 2-话题
    public String content = "";
    public String image = "";
    public String lat = "";
    public String lng = "";
    public String location = "";
    public String imageSize = "";//图片尺寸
    public String shareId = "";//分享用户memberNo
    public String shopId = "";
    public String parentId = "0";
    public String getJson(){
        return new Gson().toJson(this);
    }
}
