/*
 * Bundles one forum's ids, like, collect and follow flags, counts and topic flags in public fields
 * with no constructor, so booleans start false, counts zero and strings null until set.
 */
package com.telvimex.module.media.event;

public class ForumLikeCollectEvent {
    public String forumId;
    public String forumMemberNo;
    public String thumbsUpId;//点赞id
    public String collectId;//收藏id
    public String followId;//关注id
    public boolean isLike;//是否点赞
    public boolean isCollect;//是否收藏
    public boolean isFollow;//是否关注
    public boolean isDelForum;//是否删除论坛
    public boolean isComment;//是否评论

    public int collectNum;
    public int followNum;
    public int thumbsUpNum;
    public int commentNum;


    public boolean isTopicPublish;//是否从话题发布
    public boolean isTopicDel;//删除话题
    public boolean isFollowTopic;//修改话题关注状态
}
