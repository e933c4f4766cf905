// Stand-in for the Baidu Location SDK: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    boolean needDeviceDirect;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** The stand-in's position setting is taken to be in the asked coordinate type already. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 only one fix comes per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
