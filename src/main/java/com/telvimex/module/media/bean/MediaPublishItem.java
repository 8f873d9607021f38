/*
 * Publish-list entry: a picked GLImage plus isAdd and isCanMove flags and a cover string.
 */
package com.telvimex.module.media.bean;

import com.telvimex.module.pick.imagepicker.model.GLImage;

public class MediaPublishItem {
    public GLImage glImage;
    public boolean isAdd;
    public boolean isCanMove;
    public String cover;
}
