/*
 * Request body for posting a comment; getJsonStr serialises every public field with Gson.
 */
package com.telvimex.module.media.bean;

import com.google.gson.Gson;

public class CommentRequestBean {
    public String forumId;
    public String content;
    public int parentId;
    public int rootParentId;
    public String toMemberNo;
    public String getJsonStr(){
        return new Gson().toJson(this);
    }
}
