/*
 * Response bean wrapping a list of ForumGoodsBean, shaped like ForumGoodsData.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class ForumRecommendGoodsData extends HttpBaseBean {
    public List<ForumGoodsBean> data;
}
