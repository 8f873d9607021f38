package com.telvimex.module.media.bean;

/**
 * Adapter view types. MediaHomeBean.setItemType maps raw feed types onto these.
 */
public interface MediaHomeBeanType {
    int TYPE_IMAGE = 0; //图
    int TYPE_VIDEO = 1; //视频
    int TYPE_TOPIC = 2; //话题
}
