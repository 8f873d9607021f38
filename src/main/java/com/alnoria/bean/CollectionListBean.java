/*
 * Wraps a response whose data is a list of collection items.
 */
package com.alnoria.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionListBean extends HttpBaseBean {

    private List<CollectionBean> data;

    public List<CollectionBean> getData() {
        // Lazily swaps a missing list for an empty one, so callers never receive null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
