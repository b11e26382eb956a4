// Stand-in for the Baidu location SDK: a device whose position (in the coordinate type asked for) comes from the system properties baidu.location.lat / baidu.location.lng.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String PROPERTY_LATITUDE = "baidu.location.lat";
    private static final String PROPERTY_LONGITUDE = "baidu.location.lng";
    private static final float RADIUS_METRES = 20f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            deliverFix();
        }
    };

    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            deliverFix();
            scheduleScan();
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Posts a fix at once, then one every scan span. Starting a running client does nothing.
     */
    public void start() {
        if (mStarted)
            return;
        mStarted = true;
        mHandler.post(mFix);
        scheduleScan();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
        mHandler.removeCallbacks(mScan);
    }

    /**
     * Posts one more fix while the client runs.
     */
    public void requestLocation() {
        if (mStarted)
            mHandler.post(mFix);
    }

    private void scheduleScan() {
        if (mStarted && mOption.scanSpan > 0)
            mHandler.postDelayed(mScan, mOption.scanSpan);
    }

    /**
     * Without both properties the device has no position, and no fix reaches the listeners.
     */
    private void deliverFix() {
        String latitude = System.getProperty(PROPERTY_LATITUDE);
        String longitude = System.getProperty(PROPERTY_LONGITUDE);
        if (!mStarted || latitude == null || longitude == null)
            return;
        BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), RADIUS_METRES);
        for (BDLocationListener listener : new ArrayList<>(mListeners))
            listener.onReceiveLocation(location);
    }
}
