/*
 * Row model for a multi-type list adapter. getItemType returns itemType, which the adapter uses to
 * pick the row layout, and the other public fields hold what a row shows for one recent contact.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class MsgNotifyManagerItem implements MultiItemEntity {


    public RecentContact recentContact;

    public int icon;
    public String title_0 = "";
    public String content = "";
    public boolean isShowLine = false;
    public String time = "";
    public String sessionId = "";
    public String avatar = "";
    public int type ;
    public int unread;
    public int itemUnReadWidth;
    public String teamCreator;
    public boolean isMyServiceChat;


    public int itemType = 0;
    @Override
    public int getItemType() {
        return itemType;
    }

    public long msgTime = 0l;
}
