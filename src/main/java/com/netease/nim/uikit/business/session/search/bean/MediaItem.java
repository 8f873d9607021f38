package com.netease.nim.uikit.business.session.search.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天记录 图片和视频
 */
public class MediaItem implements MultiItemEntity {

    public String dataTitle;//page2 date title

    public boolean isDate;//page2 on 就是title

    public IMMessage message; // page2 image video

    public boolean isShowSelect;
    public boolean isSelect;


    @Override
    public int getItemType() {
        // Date rows are type 1 and media rows type 2, matching the layouts registered in
        // SearchMsgMedioAdapter.
        return isDate ? 1 : 2;
    }
}
