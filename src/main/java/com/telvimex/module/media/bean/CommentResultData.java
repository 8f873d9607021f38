/*
 * Response for a newly posted comment, including reward, split and tip strings; copeCommentItem
 * copies its comment fields into a new CommentItem.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.io.Serializable;

public class CommentResultData extends HttpBaseBean implements Serializable {

    public String associatedRewards;
    public String commentRewards;
    public int id;
    public String forumId;
    public String content;
    public int parentId;
    public String memberNo;
    public String toMemberNo;
    public String createTime;
    public int rootParentId;
    public int commentNum;
    public int thumbsUpNum;
    public String fullName;
    public String headImg;
    public String toFullName;
    public String thumbsUpId;
    public String splitAmount;
    public String isTips;
    public String releaseRewards;
    public String praiseRewards;
    public long time;
    /**
     * Only the fields CommentItem shares are copied, and reward fields are dropped. The copy keeps
     * CommentItem's own defaults, so isNewData is true, itemType 0, childLevel 2 and commentNum2
     * 0. String fields are shared references.
     */
    public CommentItem copeCommentItem() {
        CommentItem tmp = new CommentItem();
        tmp.id = this.id;
        tmp.forumId = this.forumId;
        tmp.content = this.content;
        tmp.parentId = this.parentId;
        tmp.memberNo = this.memberNo;
        tmp.toMemberNo = this.toMemberNo;
        tmp.createTime = this.createTime;
        tmp.rootParentId = this.rootParentId;
        tmp.commentNum = this.commentNum;
        tmp.thumbsUpNum = this.thumbsUpNum;
        tmp.fullName = this.fullName;
        tmp.headImg = this.headImg;
        tmp.toFullName = this.toFullName;
        tmp.thumbsUpId = this.thumbsUpId;
        tmp.time = this.time;

        return tmp;
    }
}
