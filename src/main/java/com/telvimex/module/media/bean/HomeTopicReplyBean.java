/*
 * Serializable summary of one topic reply: id, member number, head image, name and content.
 */
package com.telvimex.module.media.bean;

import java.io.Serializable;

public class HomeTopicReplyBean implements Serializable {
    public String id;
    public String memberNo;
    public String headImg;
    public String fullName;
    public String content;
}
