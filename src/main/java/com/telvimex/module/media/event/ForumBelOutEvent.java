/*
 * Carries a forum id, set on construction, and a member number left null until assigned.
 */
package com.telvimex.module.media.event;

public class ForumBelOutEvent {
    public String memberNo;
    public String forumId;

    public ForumBelOutEvent(String forumId) {
        this.forumId = forumId;
    }
}
