/*
 * Response bean for liking a comment, with the like id, member number and comment id.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class CommentLikeResultData extends HttpBaseBean {
    public String id;
    public String memberNo;
    public String commentId;
}
