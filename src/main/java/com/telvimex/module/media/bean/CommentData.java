/*
 * HTTP response bean carrying a list of CommentItem entries, a total count and imgUrl.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class CommentData extends HttpBaseBean {
    public String imgUrl;
    public List<CommentItem> data;
    public int total;
}
