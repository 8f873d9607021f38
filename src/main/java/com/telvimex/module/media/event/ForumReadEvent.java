/*
 * Holds a forum's ids, like, collect, follow and read flags and four counts in public fields that
 * default to null, false or zero.
 */
package com.telvimex.module.media.event;

public class ForumReadEvent {
    public String forumId;
    public String forumMemberNo;
    public String thumbsUpId;//点赞id
    public String collectId;//收藏id
    public String followId;//关注id
    public boolean isLike;//是否点赞
    public boolean isCollect;//是否收藏
    public boolean isFollow;//是否关注
    public boolean isRead;

    public int collectNum;
    public int commentNum;
    public int readNum;
    public int thumbsUpNum;
}
