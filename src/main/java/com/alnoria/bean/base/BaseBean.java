/*
 * Extends the response base with an image address that prefers one URL field and falls back to
 * another.
 */
package com.alnoria.bean.base;

import android.text.TextUtils;

import com.garrano.lib.base.http.HttpBaseBean;

import java.io.Serializable;

public class BaseBean extends HttpBaseBean implements Serializable {

    private String imgUrl;

    /**
     * Returns imgUrl when non-empty, otherwise ossUrl when non-empty, otherwise an empty string,
     * never null.
     */
    public String getImgUrl() {
        if (!TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        } else if (!TextUtils.isEmpty(ossUrl)) {
            return ossUrl;
        }
        return "";
    }

    private String ossUrl;
}
