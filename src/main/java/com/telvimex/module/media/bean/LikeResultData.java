/*
 * Response to liking a post: ids of the like, member, followed member and forum, plus reward,
 * split and tip strings.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class LikeResultData extends HttpBaseBean {
    public String id;
    public String memberNo;
    public String followMemberNo;
    public String forumId;
    public String associatedRewards;
    public String commentRewards;
    public String praiseRewards;
    public String releaseRewards;
    public String splitAmount;
    public String isTips;
    int itemPosition;
}
