/*
 * Result of an image upload: picturePath and ossUrl, which getAllPath joins.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class UploadPicResultBean extends HttpBaseBean {
    public String picturePath;
    public String ossUrl;
    /**
     * ossUrl comes first, then picturePath; a null part is appended as the text "null".
     */
    public String getAllPath(){
        return new StringBuffer().append(ossUrl).append(picturePath).toString();
    }
}
