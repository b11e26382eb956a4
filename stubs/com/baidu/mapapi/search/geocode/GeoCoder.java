// Stand-in for the Baidu geocode search: answers a reverse geocode on the main looper with an address made from the coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Answers later, on the main looper, to the listener set by then.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final String address = addressOf(option.mLocation);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
            }
        });
    }

    /** Releases the search: no answer reaches a listener after this. */
    public void destroy() {
        mListener = null;
    }

    private static String addressOf(LatLng location) {
        if (location == null)
            return "";
        return String.format(Locale.US, "%s%.6f°，%s%.6f°",
                location.latitude >= 0 ? "北纬" : "南纬", Math.abs(location.latitude),
                location.longitude >= 0 ? "东经" : "西经", Math.abs(location.longitude));
    }
}
