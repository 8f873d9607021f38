/*
 * Response for a feed page: total, imgUrl and a list of MediaHomeBean inside inner class
 * MediaHomeData.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class MediaHomeListData extends HttpBaseBean {
    public MediaHomeData data;
    public class MediaHomeData {
        public String imgUrl;
        public int total;
        public List<MediaHomeBean> data;
    }
}
