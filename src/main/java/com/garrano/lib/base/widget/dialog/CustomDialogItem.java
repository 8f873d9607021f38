/*
 * Holds one row of a list dialog: its text, a color resource for that text, and the action run
 * when the row is tapped.
 */
package com.garrano.lib.base.widget.dialog;

import com.garrano.lib.base.R;

/**
 * 弹框列表的一项：标题、标题颜色和点击回掉
 */
public class CustomDialogItem {
    public String title;
    /**
     * A color resource id, resolved through getResources().getColor when the item is shown.
     */
    public int titleColor = R.color.base_widget_text;
    public ItemClick itemClick;

    public CustomDialogItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it can't be chained.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public CustomDialogItem setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    public interface ItemClick {
        void onClick();
    }
}
