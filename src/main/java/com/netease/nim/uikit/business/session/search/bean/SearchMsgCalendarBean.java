package com.netease.nim.uikit.business.session.search.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天记录 按日期查看
 */
public class SearchMsgCalendarBean implements MultiItemEntity {

    /**
     * type is also the view type; type 1 rows span all seven columns of the calendar grid.
     */
    public int type;

    public boolean isShowYear = false;

    public String yearStr;//type=1 时

    public String time;//type=2 时

    public String title;//type=2/3/4 时

    public IMMessage message;//type=3/4 时

    public boolean hasMsg;//type=2时 若是true就显示点

    @Override
    public int getItemType() {
        return type;
    }
}
