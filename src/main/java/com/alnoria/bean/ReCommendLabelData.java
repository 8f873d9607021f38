/*
 * Wraps a response whose data is a list of recommended labels.
 */
package com.alnoria.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class ReCommendLabelData extends HttpBaseBean {

    public List<ReCommendLabelBean> data;
}
