/*
 * Response wrapper that adds the card payload as data on top of HttpBaseBean.
 */
package com.alnoria.im.ui.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class ImUserCardData extends HttpBaseBean {
    public ImUserCardBean data;
}
