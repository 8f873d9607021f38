/*
 * Upload response giving a picture's base URL and path.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class UploadPicResultBean extends HttpBaseBean {
    public String ossUrl;
    public String picturePath;

    /**
     * 返回图片真正的路径
     */
    public String getAllPath() {
        // Joins ossUrl and picturePath with no separator, e.g. "base/" and "a.png" give
        // "base/a.png"; a null part is written as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(ossUrl);
        sb.append(picturePath);
        return sb.toString();
    }

}
