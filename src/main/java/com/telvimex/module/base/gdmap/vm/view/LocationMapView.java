/*
 * Callback contract through which location-selection code reports POI picks, search selections and
 * search results to its view.
 */
package com.telvimex.module.base.gdmap.vm.view;

import com.garrano.lib.base.gdmap.MyPoiItem;

/**
 * @Description: 地址选择
 */
public interface LocationMapView {

    void onPoiSearchSelect(MyPoiItem myPoiItem);

    void onPoiSelect(MyPoiItem myPoiItem);

    void onPoiResult();

    void onPoiKetResult();
}
