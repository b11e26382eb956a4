/*
 * Tracks connectivity by registering a receiver for connectivity-change broadcasts in the
 * constructor. On each broadcast it reads the current state and passes it to the listener, if one
 * is set. Callers must call onDestroy on the same instance to unregister it.
 */
package com.galvemex.car_treasure_750.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network
{
    private BroadcastReceiver mReceiver;
    private final String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private OnNetChangedListener mNetChangedListener;
    private Context mContext;

    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    /**
     * The values are distinct bits: none 0, wifi 1, mobile 1 << 1 = 2.
     */
    public static final int NETWORN_MOBILE = NETWORN_WIFI << 1;

    public interface OnNetChangedListener
    {
        void onNetChanged(int state);
    }


    public Network(Context context)
    {
        mReceiver = new BroadcastReceiver()
        {


            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent == null || intent.getAction() == null)
                {
                    return;
                }

                if (intent.getAction().equals(NET_ACTION))
                {
                    // Broadcasts arriving before setOnNetChangedListener is called are dropped,
                    // since getNetworkStatus checks for a listener.
                    getNetworkStatus();
                }
            }
        };
        mContext = context;
        context.registerReceiver(mReceiver, new IntentFilter(NET_ACTION));
    }

    public void onDestroy()
    {
        mContext.unregisterReceiver(mReceiver);
    }


    public void setOnNetChangedListener(OnNetChangedListener listener)
    {
        mNetChangedListener = listener;
    }

    public void getNetworkStatus()
    {
        if (mNetChangedListener != null)
        {
            mNetChangedListener.onNetChanged(getNetworkState());
        }
    }

    /**
     * Wi-Fi is checked first, so with both links up the result is NETWORN_WIFI; a CONNECTING link
     * already counts as usable.
     */
    public int getNetworkState()
    {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)
        {
            return NETWORN_WIFI;
        }
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without mobile data can return null here, which falls through to NETWORN_NONE.
        NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)
        {
            return NETWORN_MOBILE;
        }
        return NETWORN_NONE;
    }
}
