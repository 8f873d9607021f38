/*
 * Record for one moment, whose image field may hold several comma-separated URLs. getImage picks
 * the first of them as the cover.
 */
package com.alnoria.im.ui.bean;

import android.text.TextUtils;

public class ImUserMomentCoverBean {
    public int id;
    public String userId;
    public int type;
    public int goodsId;
    public String content;
    public String image;
    public String fullname;
    public String memberNo;
    public String headimg;
    public String location;
    public String status;
    public String remarks;
    public String createTime;
    public int zanSum;
    public int commentSum;

    /**
     * Returns the first comma-separated part; for example, "a.jpg,b.jpg" gives "a.jpg". A null or
     * empty image gives "".
     */
    public String getImage() {
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        String[] resource = image.split(",");
        if (resource != null && resource.length > 0) {
            return resource[0];
        }
        return "";
    }
}
