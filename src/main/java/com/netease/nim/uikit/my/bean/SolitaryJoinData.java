/*
 * Response wrapping the list of SolitaryJoinItem entries in data on top of the HttpBaseBean
 * fields.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class SolitaryJoinData extends HttpBaseBean {
    public List<SolitaryJoinItem> data;
}
