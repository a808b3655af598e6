// Stand-in for the web kernel's BdGeoLocationInfo: the location fix the host app hands to the kernel.
package com.baidu.browser.sailor.platform.nativeability;

public class BdGeoLocationInfo {
    private double mLatitude;
    private double mLongitude;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mProvince;
    private float mRadius;
    private String mStreet;
    private String mStreetNumber;
    private long mTime;

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setStreetNumber(String streetNumber) {
        mStreetNumber = streetNumber;
    }

    public void setTime(long time) {
        mTime = time;
    }
}
