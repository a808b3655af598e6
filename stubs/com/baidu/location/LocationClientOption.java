// Stand-in for the maker's location SDK options (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public boolean isIgnoreCacheException;
    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean openGps;

    /**
     * The mode is stored but never read, so only setOpenGps decides whether GPS is asked.
     */
    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
