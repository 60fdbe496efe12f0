// Stand-in for the Baidu location SDK: hands the work on to Android's own location service.
// start() asks android.location.LocationManager for updates from the network provider (and GPS when
// setOpenGps(true)) and first gives the device's last known location, if any, as a
// TypeCacheLocation fix; later fixes are TypeGpsLocation or TypeNetWorkLocation. With no fix within
// the option's time-out a TypeServerError result with Double.MIN_VALUE coordinates is given.
// Address and city come from android.location.Geocoder (sGeocoder, one per process) when it answers,
// else they are "". All results are delivered on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Context mContext;
    private final LocationManager mSystemManager;
    private static Geocoder sGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;
    /** Set once a fix (not a time-out) has been delivered since start. */
    private boolean mHasFix = false;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mStarted && location != null) {
                int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                deliverFix(location, type);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mFirstFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted || mHasFix) {
                return;
            }
            Location last = lastKnownLocation();
            if (last != null) {
                deliverFix(last, BDLocation.TypeCacheLocation);
            }
        }
    };

    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mStarted && !mHasFix) {
                deliver(new BDLocation());
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSystemManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (sGeocoder == null) {
            sGeocoder = new Geocoder(mContext);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHasFix = false;
        if (mSystemManager != null) {
            List<String> providers = mSystemManager.getAllProviders();
            long minTime = Math.max(mOption.mScanSpan, 0);
            for (String provider : wantedProviders()) {
                if (providers == null || !providers.contains(provider)) {
                    continue;
                }
                try {
                    mSystemManager.requestLocationUpdates(provider, minTime, 0f, mSystemListener, Looper.getMainLooper());
                } catch (RuntimeException e) {
                    // no permission or no such provider: that provider gives nothing
                }
            }
        }
        mHandler.post(mFirstFix);
        mHandler.postDelayed(mTimeOut, mOption.mTimeOut);
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mHandler.removeCallbacks(mFirstFix);
        mHandler.removeCallbacks(mTimeOut);
        if (mSystemManager != null) {
            try {
                mSystemManager.removeUpdates(mSystemListener);
            } catch (RuntimeException e) {
                // nothing was registered
            }
        }
    }

    private List<String> wantedProviders() {
        List<String> wanted = new ArrayList<String>();
        if (mOption.mOpenGps) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        return wanted;
    }

    /** The newest of the wanted providers' last known locations, or null. */
    private Location lastKnownLocation() {
        if (mSystemManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : wantedProviders()) {
            try {
                Location location = mSystemManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
        return best;
    }

    private void deliverFix(Location location, int type) {
        mHasFix = true;
        mHandler.removeCallbacks(mTimeOut);
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setLocType(type);
        if (mOption.mIsNeedAddress) {
            fillAddress(bdLocation);
        }
        deliver(bdLocation);
        // Without a scan span only one fix is given per start.
        if (mOption.mScanSpan < 1000) {
            stop();
        }
    }

    private void fillAddress(BDLocation bdLocation) {
        try {
            List<Address> addresses = sGeocoder.getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            bdLocation.setCity(city);
            if (address.getMaxAddressLineIndex() >= 0) {
                bdLocation.setAddrStr(address.getAddressLine(0));
            } else {
                StringBuilder text = new StringBuilder();
                String[] parts = { address.getAdminArea(), city, address.getSubLocality(),
                        address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName() };
                for (String part : parts) {
                    if (part != null) {
                        text.append(part);
                    }
                }
                bdLocation.setAddrStr(text.toString());
            }
        } catch (Exception e) {
            // the geocoder does not answer: address and city stay ""
        }
    }

    private void deliver(BDLocation bdLocation) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
