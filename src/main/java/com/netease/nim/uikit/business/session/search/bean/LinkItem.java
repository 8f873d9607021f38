/*
 * Pairs a chat message with a link string for the link results.
 */
package com.netease.nim.uikit.business.session.search.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天记录 链接
 */
public class LinkItem {

    public IMMessage message;

    public String linkStr;
}
