/*
 * Fetches notices from the server and saves them into a local SQLite table. onHandleIntent opens
 * the database, updates stored user names when DBOperation.UPDATEUSERNAME is set, and posts a
 * request carrying dbOperate.lastTime(). The reply arrives in onSuccess or onFailed. A non-empty
 * parsed list goes through the main-thread handler to save2SQLite, which inserts it and raises
 * MainFragment.REFRESH_DATA; otherwise the database is closed.
 */
package com.galvemex.car_treasure_750.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.fragment.MainFragment;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.notice.data.NoticeBean;
import com.galvemex.car_treasure_750.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure_750.notice.data.RequestData;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.util.GsonService;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.nohttp.Response;

import java.lang.reflect.Type;
import java.util.List;

public class NoticeIntentService extends IntentService implements HttpCallback
{
    private SQLiteDatabase database;//数据库
    /**
     * Holds the last parsed list; a parse that throws leaves the previous value in place.
     */
    private List<NoticeBean> result;
    private DBOperation dbOperate;
    /**
     * The only message code the handler acts on; other codes are ignored.
     */
    private final int SAVE = 0;


    public NoticeIntentService()
    {
        super("Notice");
    }

    //将公告保存至sqlite
    private void save2SQLite(Context context)
    {
        //一次性插入数据库。
        dbOperate.insert(result, context);
        //插入数据库后,告知显示界面刷新。
        MainFragment.REFRESH_DATA = true;
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        /**
         * 从网络上获取公告资料,然后将其保存到本地数据库。
         */
        //获取数据库
        database = new NoticeDatabaseHelper(this).getReadableDatabase();
        //数据库操作类。
        dbOperate = new DBOperation(database);
        if (DBOperation.UPDATEUSERNAME)
        {
            LogUtil.e("数据库更新了");
            dbOperate.updateUserName(getApplicationContext());
        }
        RequestData data = new RequestData(dbOperate.lastTime(), "", "车遥控");

        LogUtil.e("requestdata time: " + dbOperate.lastTime());

        //从网络上获取公告资料
        CallServerManager.PostServer(-1000, GsonUtil.toJson(data), "GetHtml", this);
    }

    @Override
    public void onStart(int what)
    {

    }

    @Override
    public void onSuccess(int what, Response response)
    {
        //公告的json格式返回
        String res = response.get().toString();
        // The server writes booleans as True/False, which JSON parsers reject, so they are
        // lowercased first, e.g. "x":True becomes "x":true; a ":True" inside a text value is
        // changed too.
        if (res.contains(":True"))
        {
            res = res.replace(":True", ":true");
        }
        if (res.contains(":False"))
        {
            res = res.replace(":False", ":false");
        }
        //获取的json字符串
        LogUtil.e(res);

        try
        {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NoticeBean objects rather than maps.
            Type objectType = new TypeToken<List<NoticeBean>>()
            {
            }.getType();
            result = GsonService.parseJson(res, objectType);
        }
        catch (Exception ignored)
        {
            LogUtil.e("获取公告失败");
        }
        if (!CommonUtil.isEmptyList(result))
        {
            handler.sendEmptyMessage(SAVE);
        }
        else
        {
            database.close();
        }
    }

    @Override
    public void onFailed(int what)
    {
        database.close();
    }

    @Override
    public void onFinish(int what)
    {

    }

    /**
     * Created when the service object is constructed, which Android does on the main thread, so
     * save2SQLite runs there rather than on the thread delivering onSuccess.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == SAVE)
            {
                //插入数据库
                save2SQLite(getApplicationContext());
            }
        }
    };
}
