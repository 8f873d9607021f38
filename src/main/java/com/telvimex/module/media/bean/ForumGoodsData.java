/*
 * Response bean wrapping a list of ForumGoodsBean.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class ForumGoodsData extends HttpBaseBean {
    public List<ForumGoodsBean> data;
}
