/*
 * Process-wide singleton that sends NoHttp string requests to one URL at a time. Callers first set
 * the target with setUrl, which formats an action name into NetConstant.BASE_URL, or with setUrl2
 * and a full address. They then call get, post or post2, which read that shared url field when
 * building the request, so each setting must stay paired with its send. post DES-encrypts the JSON
 * into a single data form field, while post2 sends the JSON as it is. Each request is queued with
 * a fresh HttpResponseListener that wraps the caller's callback, keyed by what.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.base_layer;

import android.util.Log;

import com.galvemex.car_treasure_750.internet.net_encrypt.Des;
import com.galvemex.car_treasure_750.internet.request_net.constant.NetConstant;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.nohttp.NoHttp;
import com.galvemex.nohttp.Request;
import com.galvemex.nohttp.RequestMethod;
import com.galvemex.nohttp.RequestQueue;
import com.galvemex.nohttp.download.DownloadQueue;

import java.text.MessageFormat;

public class CallServer {
    private static CallServer callServer;
    private static final String DATA = "data";
    private HttpResponseListener listener;
    /**
     * A single queue serves every request, so cancelBySign, cancelAll and stopAll act on all of
     * them.
     */
    private RequestQueue requestQueue = NoHttp.newRequestQueue();
    private DownloadQueue downloadQueue = NoHttp.newDownloadQueue();
    private String url;

    private CallServer() {

    }


    //处理不同的action
    public void setUrl(String actionName) {
        url = NetConstant.BASE_URL;
        // For example, GetJxsInfo fills the {0} slot, so the path ends in api/GetJxsInfo.aspx.
        url = MessageFormat.format(url, actionName);
        Log.e("url", url.toString());

    }

    public void setUrl2(String s) {
        url = s;
    }

    /**
     * Being synchronized, the method creates the instance only once, even when first calls come
     * from several threads at the same time.
     */
    public static synchronized CallServer getInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    public void get(int what, HttpCallback<String> callback) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        add(what, request, callback);
    }

    protected <T> void add(int what, Request<T> request, HttpCallback<T> callback) {
        listener = new HttpResponseListener<>(callback);
        requestQueue.add(what, request, new HttpResponseListener<>(callback));
    }

    public void post(int what, String json, HttpCallback<String> callback) {
        LogUtil.e("JsonStr: " + json);
        LogUtil.e("JsonStr encrypt: " + Des.encrypt(json));

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The server receives only the encrypted, URL-encoded text under the data key.
        request.add(DATA, Des.encrypt(json));
        LogUtil.e("jiema:" + Des.decrpty_new(Des.encrypt(json)));
        add(what, request, callback);
    }

    public void post2(int what, String json, HttpCallback<String> callback) {

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        LogUtil.e(json);
        request.add(DATA, json);
        add(what, request, callback);
    }

    /**
     * Cancel request by sign.
     *
     * @param sign the sign of request used in when adding.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * Cancel all request.
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * Stop request queue.
     */
    public void stopAll() {
        requestQueue.stop();
    }
}
