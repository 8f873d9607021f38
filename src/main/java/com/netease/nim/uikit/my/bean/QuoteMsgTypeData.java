package com.netease.nim.uikit.my.bean;

/**
 * 引用的消息类型
 */
public interface QuoteMsgTypeData {


    /**
     * 文本
     */
    int text = 1;

    /**
     * 图片
     */
    int image = 2;

    /**
     * 视频
     */
    int video = 3;

    /**
     * 收藏分享
     */
    int shareCollection = 4;

    /**
     * 地理位置
     */
    int LocationMsg = 5;

    /**
     * 文件
     */
    int file = 6;

    /**
     * 商品分享
     */
    int shareGoods = 7;


}
