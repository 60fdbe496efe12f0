// Stand-in for the Baidu location SDK: the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together. */
        Hight_Accuracy
    }

    String mCoorType = "gcj02";
    boolean mIsNeedAddress = false;
    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    boolean mOpenGps = false;
    String mProdName = "";
    int mScanSpan = 0;
    int mTimeOut = 12000;

    public LocationClientOption() {
    }

    /** Kept only: fixes are passed on in the device's own coordinates. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Whether address and city are looked up for each fix. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /** Whether the GPS provider is asked as well as the network provider. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Kept only. */
    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    /** Milliseconds between fixes; below 1000 only one fix is given per start. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** Milliseconds to wait for a first fix before a TypeServerError result is given. */
    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }
}
