/*
 * Plain pair of a title and a content string.
 */
package com.telvimex.module.media.bean;

public class TopicContentTitleItem {
    public String title;
    public String content;
}
