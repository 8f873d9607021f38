/*
 * Holds one long-press menu entry: a title, an icon resource id and the click callback run when it
 * is tapped. The setters return this, so an entry can be built in one chained expression.
 */
package com.netease.nim.uikit.business.session.module.dialog;

import android.graphics.Color;

import com.garrano.lib.base.widget.dialog.CustomDialogItem;

public class LongClickMenuBean {
    public String title;
    public int icon;
    public CustomDialogItem.ItemClick itemClick;
    boolean isDownload;
    int progress;
    /**
     * Stays white unless setTitleColor is called.
     */
    int titleColor = Color.WHITE;

    public LongClickMenuBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public LongClickMenuBean setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public LongClickMenuBean setItemClick(CustomDialogItem.ItemClick itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public interface ItemClick {
        void onClick();
    }
}
