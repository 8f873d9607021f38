/*
 * Result of a speech request with an error code, message and a list of result strings.
 */
package com.netease.nim.uikit.my.bean;

import java.util.List;

public class BaiduResultBean {
    public String corpus_no;
    public int err_no;
    public String err_msg;
    public List<String> result;
    public String sn;

    public String getResultStr() {
        if (result == null) return "";
        // Joins the entries with no separator, so ["ab", "c"] gives "abc"; a null list gives "".
        StringBuffer sb = new StringBuffer();
        for (String string : result) {
            sb.append(string);
        }
        return sb.toString();
    }
}
