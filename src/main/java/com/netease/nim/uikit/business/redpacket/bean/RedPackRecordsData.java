/*
 * Wraps a paged red-packet records response holding totals as strings, the items of one page and
 * the paging numbers.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

/**
 * 红包记录
 */

public class RedPackRecordsData extends HttpBaseBean {
    public ReCordData data;

    public class ReCordData {
        public String recordsMoney;//领取金额
        public String recordsNum;//领取数量
        public List<RedPackRecordItem> data;
        public int pageNum;
        public int pageSize;
        public int total;
    }
}
