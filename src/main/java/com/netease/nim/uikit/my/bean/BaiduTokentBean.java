/*
 * Plain holder for a token reply: access and refresh tokens, expires_in, scope and session fields.
 */
package com.netease.nim.uikit.my.bean;

public class BaiduTokentBean {

    /**
     * 接口的token
     */
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String scope;
    public String session_key;
    public String session_secret;
}
