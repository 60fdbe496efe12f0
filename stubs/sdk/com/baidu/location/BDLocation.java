// Stand-in for the Baidu location SDK: one fix as LocationClient hands it on. The values come from
// Android's own location service (see LocationClient); there is no Baidu coordinate conversion.
package com.baidu.location;

public class BDLocation {
    /** A fresh GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** A fix taken from the device's cache (the last known location). */
    public static final int TypeCacheLocation = 65;
    /** A fresh fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had; latitude and longitude are then Double.MIN_VALUE. */
    public static final int TypeServerError = 167;

    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;
    private int mLocType = TypeServerError;
    private String mAddrStr = "";
    private String mCity = "";

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(int locType) {
        mLocType = locType;
    }

    /** The whole address, or "" when the geocoder gave none. */
    public String getAddrStr() {
        return mAddrStr;
    }

    public void setAddrStr(String addrStr) {
        mAddrStr = addrStr == null ? "" : addrStr;
    }

    /** The city name, or "" when the geocoder gave none. */
    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city == null ? "" : city;
    }

    @Override
    public String toString() {
        return "BDLocation[" + mLatitude + "," + mLongitude + " type=" + mLocType + " city=" + mCity + " addr=" + mAddrStr + "]";
    }
}
