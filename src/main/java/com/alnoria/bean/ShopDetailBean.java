/*
 * Holds shop detail fields from a response and maps the shop type code to a display label.
 */
package com.alnoria.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class ShopDetailBean extends HttpBaseBean {

    public boolean isFollowed;

    public long joinTime;
    public String address;
    public String liaisonPhone;
    public String shopIntroduce;
    public String shopType;
    public String shopNumber;
    public String rate;
    public String liaisonName;
    public String relation;
    public String shopStatus;
    public String shopId;

    public String logo;
    public String score;
    public String shopMember;
    public String goodsCount;
    public String shopName;
    public String followCount;
    public String followId;


    public String getShopType() {
        // Calling equals on the literal keeps a null shopType from throwing; only "2" gets the
        // first label, and any other value, null included, gets the second.
        if ("2".equals(shopType)) {
            return "企业认证";
        } else {
            return "个人认证";
        }
    }
}
