/*
 * Response to publishing a post: the new topicId plus reward, split amount and tip fields, all
 * kept as strings.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class ForumPublishResultBean extends HttpBaseBean {
    public String associatedRewards;
    public String commentRewards;
    public String praiseRewards;
    public String topicId;
    public String releaseRewards;
    public String isTips;
    public String splitAmount;
}
