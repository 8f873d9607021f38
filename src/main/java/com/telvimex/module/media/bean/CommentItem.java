/*
 * One comment row for a multi-type list: commentReply builds the styled "回复 name: content" text,
 * and isThirdComment classifies nesting from parentId and rootParentId.
 */
package com.telvimex.module.media.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.telvimex.module.media.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CommentItem implements MultiItemEntity, Serializable {
    public int id;
    public String forumId;
    public String content;
    public int parentId;
    public String memberNo;
    public String toMemberNo;
    public String createTime;
    public int rootParentId;
    public int commentNum;
    public int commentNum2;
    public int thumbsUpNum;
    public String fullName;
    public String headImg;
    public String toFullName;
    public String thumbsUpId;
    public long time;

    /**
     * Returned by getItemType, so it selects which layout a multi-type adapter uses for this
     * comment.
     */
    public int itemType = 0;
    public boolean isNewData;

    public int lastCommentId = 0;
    public int childLevel = 2;//规定一级评论下最大评论层级
    public int addPosition;//位置

    /**
     * Items created through this constructor start with isNewData set to true.
     */
    public CommentItem() {
        this.isNewData = true;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SpannableString commentReply(Context context) {
        StringBuffer replyBuffer = new StringBuffer();
        replyBuffer.append("回复 ");
        // start and end bracket only the target name and ": ", so the grey colour covers them but
        // neither the leading "回复 " nor the content; e.g. toFullName "AB" gives start 3 and end 7.
        int start = replyBuffer.length();
        replyBuffer.append(toFullName);
        replyBuffer.append(": ");
        int end = replyBuffer.length();
        replyBuffer.append(content);
        SpannableString spannableString = new SpannableString(replyBuffer);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_999)),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //判断是否三级评论
    public boolean isThirdComment(){
        // A comment counts as third-level only when both ids are non-zero and they differ, e.g.
        // parentId 5 with rootParentId 2 gives true, while parentId 2 with rootParentId 2 gives
        // false.
        if (parentId==0||rootParentId==0||parentId==rootParentId){
            return false;
        }else {
            return true;
        }
    }
}
