/*
 * Fetches a device's journey data for a time range through CommonDataManager and turns the string
 * responses into typed lists. Each read method wraps the caller's listener in an HttpCallback.
 * That callback forwards onStart, onFailed and onFinish unchanged, and on success parses the body
 * with GsonParseUtil before calling onSuccess. The what passed in goes to CommonDataManager, and
 * the listener receives whatever what the callback is given back.
 */
package com.galvemex.car_treasure_750.trail.model;

import android.content.Context;
import android.widget.Toast;

import com.galvemex.car_treasure_750.manager.CommonDataManager;
import com.galvemex.car_treasure_750.model.JourneyLocation;
import com.galvemex.car_treasure_750.model.JourneyLocationList;
import com.galvemex.car_treasure_750.util.GsonParseUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.nohttp.Response;

import java.util.List;

public class TrailModelImpl implements TrailModel
{
    /**
     * Used to obtain the CommonDataManager instance and as the toast context when a response is
     * null.
     */
    private Context context;

    public TrailModelImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public void readJourneyLocation(final int what, String imei, String startTime, String endTime, final JourneyListener listener)
    {
        HttpCallback<String> callback = new HttpCallback<String>()
        {
            @Override
            public void onSuccess(int what, Response<String> response)
            {
                // A null response only shows a toast; the listener gets neither onSuccess nor
                // onFailed from this callback.
                if (response != null)
                {
                    List<JourneyLocation> journeyLocationList = GsonParseUtil.parseJourneyLocation(response.get());
                    listener.onSuccess(what,journeyLocationList);
                }
                else
                {
                    Toast.makeText(context, "返回数据为空",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what)
            {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what)
            {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what)
            {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).readJourneyLoaction(what, imei, startTime, endTime, callback);
    }

    @Override
    public void readJourneyLocationList(final int what, String imei, String startTime, String endTime, final JourneyListListener listener)
    {
        HttpCallback<String> callback = new HttpCallback<String>()
        {
            @Override
            public void onSuccess(int what, Response<String> response)
            {
                // Same null handling as readJourneyLocation, but the body is parsed into
                // JourneyLocationList entries.
                if (response != null)
                {
                    List<JourneyLocationList> journeyLocationLists = GsonParseUtil.parseJourneyLocationList(response.get());
                    listener.onSuccess(what,journeyLocationLists);
                }
                else
                {
                    Toast.makeText(context, "返回数据为空",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailed(int what)
            {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what)
            {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what)
            {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).readJourneyLoactionList(what, imei, startTime, endTime, callback);
    }


    /**
     * Callers implement this to follow readJourneyLocation requests; every method receives the
     * request's what value, so one listener can tell several requests apart.
     */
    public interface JourneyListener
    {
       void onSuccess(int what, List<JourneyLocation> journeyLocations);
       void onFailed(int what);
       void onStart(int what);
       void onFinish(int what);
    }

    /**
     * Counterpart of JourneyListener for readJourneyLocationList, differing only in the list
     * element type.
     */
    public interface JourneyListListener
    {
      void onSuccess(int what, List<JourneyLocationList> journeyLocationLists);
      void onFailed(int what);
      void onStart(int what);
      void onFinish(int what);
    }
}
