/*
 * Search categories. SearchMessageActivity's menu opens a different screen for each of these six
 * keys.
 */
package com.netease.nim.uikit.business.session.search.bean;

public enum  SearchMenuKey {

    DATA,MEDIA,LINK,COLLECTION,TEAM_MEMBERS,FILE
}
