// Stand-in for AMap's AMapLocation (the AMap SDK locates the device through a remote service that can't run here), written from the app's calls.
package com.amap.api.location;

/** A location fix, or an error (error code not 0) with its reason. */
public class AMapLocation {
    double latitude;
    double longitude;
    int errorCode;
    String errorInfo = "success";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String poiName = "";
    String address = "";

    AMapLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    /** Indoor floor: none known here. */
    public String getFloor() {
        return "";
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return errorCode == 0
                ? "AMapLocation{" + latitude + "," + longitude + " " + address + "}"
                : "AMapLocation{error " + errorCode + ": " + errorInfo + "}";
    }
}
