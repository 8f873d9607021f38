/*
 * Callback contract for a location-map screen: it hears about an uploaded map picture, POI search
 * results, and a chosen or searched POI.
 */
package com.netease.nim.uikit.business.session.gdmap.vm.view;

import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.garrano.lib.base.gdmap.MyPoiItem;

public interface LocationMapView {
    void onUploadPicResult(MyLocationAttachment myLocationAttachment);

    void onPoiResult();
    void onPoiKetResult();

    void onPoiSelect(MyPoiItem address);

    void onPoiSearchSelect(MyPoiItem address);
}
