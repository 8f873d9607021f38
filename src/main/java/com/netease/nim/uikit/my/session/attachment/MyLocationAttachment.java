/*
 * Carries a shared location: coordinates, place name, address, city, a cover image and the map
 * zoom level, written and read under matching keys.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class MyLocationAttachment extends CustomAttachment {
    public String cover;
    public String locationName;
    public String address;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String city;

    /**
     * 16 is kept only when no data was parsed; parseData overwrites it with the sent value.
     */
    public float zoomLevel = 16;//缩放值

    public MyLocationAttachment() {
        super(CustomAttachmentType.LocationMsg);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Coordinates and zoom are unboxed from getters that can return null. An absent latitude
        // throws before any field is set, and an absent zoomLevel throws after all the other
        // fields are set.
        this.latitude = data.getDouble("latitude");
        this.longitude = data.getDouble("longitude");
        this.city = data.getString("city");
        this.locationName = data.getString("locationName");
        this.cover = data.getString("cover");
        this.address = data.getString("address");
        this.zoomLevel = data.getFloat("zoomLevel");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("cover",this.cover);
        data.put("locationName",this.locationName);
        data.put("address",this.address);
        data.put("city",this.city);
        data.put("latitude",this.latitude);
        data.put("longitude",this.longitude);
        data.put("zoomLevel",this.zoomLevel);
        return data;
    }
}
