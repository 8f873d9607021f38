/*
 * Phone contact entry; name and phone default to empty strings, while note starts as null.
 */
package com.netease.nim.uikit.my.bean;

public class PhoneContactBean {

    /**
     * 联系人名称
     */
    public String name="";
    /**
     * 联系人电话
     */
    public String phone="";
    public String note;
}
