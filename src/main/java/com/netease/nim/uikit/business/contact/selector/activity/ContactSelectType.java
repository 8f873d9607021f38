/*
 * Lists the three kinds of target a contact selector can pick.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import java.io.Serializable;

/**
 * 联系人选择器类型
 */
public enum ContactSelectType implements Serializable {
    BUDDY, // 选好友
    TEAM_MEMBER, // 选群成员
    TEAM // 选群
}
