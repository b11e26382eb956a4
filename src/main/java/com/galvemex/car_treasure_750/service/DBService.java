/*
 * Keeps a message store that is read and written through a content provider at
 * DBContants.SERVICE_URI, and while the service exists it stores every "JPushMessage" broadcast's
 * text as an incoming entry. Bound clients get the service instance from DataBaseBind and call
 * queryDatas or insertDatas directly. Both methods do the provider work on a new thread, and
 * queryDatas hands its results back through a Handler on the calling thread.
 */
package com.galvemex.car_treasure_750.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galvemex.car_treasure_750.Manifest;
import com.galvemex.car_treasure_750.interfaces.IQueryFinished;
import com.galvemex.car_treasure_750.model.ServiceMsgEntity;
import com.galvemex.car_treasure_750.util.DBContants;
import com.galvemex.library.util.PrefUtil;

import java.util.ArrayList;

public class DBService extends Service
{
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that was never registered.
     */
    private JPushMessageRecieve jPushMessageRecieve;

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerJPushBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(jPushMessageRecieve);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return new DataBaseBind();
    }

    /**
     * Returns the service object itself, so this binder only works for clients in the same
     * process; onBind creates a new one for each bind.
     */
    public class DataBaseBind extends Binder
    {
        public DBService getService()
        {
            return DBService.this;
        }
    }

    /**
     * 查询所有数据
     *
     * @param iQueryFinished 查询完成回调
     */
    public void queryDatas(final IQueryFinished iQueryFinished)
    {
        // Built on the caller's thread, so queryDatas must be called from a thread with a Looper,
        // such as the main thread; the callback then runs there rather than on the worker.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                ArrayList arrayList = msg.getData().getParcelableArrayList("query_data");
                iQueryFinished.onLoadFinish(arrayList);
            }
        };
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<ServiceMsgEntity> results = new ArrayList<>();

                String phone = PrefUtil.getString(getApplicationContext(), "login_phone", "");
                //只查询与当前用户相关的数据
                Cursor cursor = getContentResolver().
                        query(DBContants.SERVICE_URI, null, "phone = ?", new String[]{phone}, null);
                // A null cursor and an empty one both still send an empty list, so the callback is
                // called once for every query.
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        ServiceMsgEntity serviceMsgEntity = ServiceMsgEntity.getInstances(cursor);
                        results.add(serviceMsgEntity);
                    }
                    cursor.close();
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The key must match the one read in handleMessage above.
                bundle.putParcelableArrayList("query_data", results);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();

    }


    /**
     * 插入数据
     *
     * @param values
     */
    public void insertDatas(final ContentValues values)
    {
        // Nothing reports completion, and each call starts its own thread, so a queryDatas started
        // right after may not yet see the new row, and two inserts may land in either order.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                getContentResolver().insert(DBContants.SERVICE_URI, values);
            }
        }).start();
    }

    private void registerJPushBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JPushMessage");
        jPushMessageRecieve = new JPushMessageRecieve();
        // Only senders holding the app's JPUSH_MESSAGE permission can deliver to this receiver; no
        // Handler is given, so onReceive runs on the main thread.
        registerReceiver(jPushMessageRecieve, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    /**
     * 接受到推送消息后此广播接收
     */
    class JPushMessageRecieve extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without a "message" extra are ignored; stored entries are marked as not
            // sent by this user and written asynchronously through insertDatas.
            if (intent.hasExtra("message"))
            {
                ServiceMsgEntity serviceMsgEntity = new ServiceMsgEntity();
                serviceMsgEntity.setDefualt(context);
                serviceMsgEntity.setContent(intent.getStringExtra("message"));
                serviceMsgEntity.setIsSelf(false);
                insertDatas(serviceMsgEntity.toContentValues());
            }
        }
    }
}
