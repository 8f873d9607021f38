/*
 * Response for a forum post's detail, nested in ForumDetailData2: the post as a MediaHomeBean, its
 * attached goods, server time, start, end, hide and display time strings, an OSS URL and an icon
 * status.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class ForumDetailData extends HttpBaseBean {
    public ForumDetailData2 data;
    public class ForumDetailData2{
        public MediaHomeBean forum;
        public List<ForumGoodsBean> goods;

        public String serverTime;//服务器时间
        public String startTime;
        public String endTime;

        public String hideTime;
        public String displayTime;
        public String ossUrl;
        public String forumIconStatus;
    }
}
