package com.telvimex.module.rn_fragment;

import com.telvimex.module.media.bean.MediaHomeBean;

/**
 * Callbacks from the native media fragments to the view that hosts them. That view turns each
 * callback into a React Native event.
 */
public interface OnRnEvenListener {

    /**
     * 返回事件
     */
    void onBack();

    /**
     * 登录
     */
    void onLogin();

    /**
     * 举报
     * @param id
     * @param type
     */
    void onComplaint(String id,int type);

    /**
     * 商品详情
     * @param serialNumber
     * @param shopsId
     */
    void onGoodsDetail(String serialNumber,String shopsId);

    void onToTopic(MediaHomeBean mediaHomeBean);

    void onToTopicById(String topicId,String topicTitle,String topicContent);

    void onToPersonalMoment(String memberNo);
}
