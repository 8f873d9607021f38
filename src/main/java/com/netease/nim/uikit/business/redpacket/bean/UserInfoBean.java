/*
 * Wraps a login user-info response whose nested data holds profile, company and balance fields.
 * DataBean is a static nested class, so it can be created without an enclosing UserInfoBean.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.garrano.lib.base.http.HttpBaseBean;

/**
 * 登录 获取用户信息
 */

public class UserInfoBean extends HttpBaseBean {
    public DataBean data;

    public static class DataBean {
        /**
         * money starts as "0", while every other field starts as null or 0.
         */
        public String money = "0";

        public int clevel;
        public String companyId;
        public String companyName;
        public String convertibleEnergyBar;
        public String createtime;
        public String deviceNo;
        public String erjipassword;
        public String expirationDays;
        public String fullname;
        public String hashTableName;
        public String id;
        public String image;
        public int level;
        public String nickName;
        public String oldId;
        public String openId;
        public String phone;
        public String power;
        public int sex;
        public String tfullname;
        public String tmemberNo;
        public String transactionIncome;
        public String unconvertibleEnergyBar;
        public String username;
        public String userpass;
        public String validitytime;
    }
}
