/*
 * Row of a multi-type list wrapping a MediaHomeBean, a CommentItem or a goods list, with paging
 * and count fields; getItemType returns itemType to choose the layout.
 */
package com.telvimex.module.media.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PicContentItem implements MultiItemEntity {
    public MediaHomeBean mediaHomeBean;
    public CommentItem commentItem;
    public List<ForumGoodsBean> mGoods;

    public int addPosition;
    public int commentNum;

    public boolean isNewData;
    public boolean isShowLoadMore;
    public int itemType;

    /**
     * Rows created through this constructor start flagged as new.
     */
    public PicContentItem() {
        this.isNewData = true;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
