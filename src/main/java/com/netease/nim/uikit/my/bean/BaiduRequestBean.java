/*
 * Request fields for a speech service: format "aac", rate 16000 and channel 1 are defaults, token,
 * speech, cuid and len are set per request.
 */
package com.netease.nim.uikit.my.bean;

public class BaiduRequestBean {
    //语言、格式等信息
    public String format = "aac";
    public int rate = 16000;
    public int channel = 1;
    public int dev_pid = 1537;
    public int lm_id = 8001;
    //凭证
    public String token;
    //语音路径
    public String speech;
    //标识
    public String cuid;
    //录音长度
    public int len;
}
