/*
 * Singleton wrapper over one NoHttp request queue that builds GET and POST string requests and
 * adds them with a listener that reports to an HttpCallback. POST bodies go in a single data
 * parameter, which is DES-encrypted, Base64-encoded and URL-encoded for every endpoint except two.
 * A separate download queue is created lazily in a static field. The cancel and stop calls act on
 * the single request queue.
 */
package com.galvemex.library.nohttp;

import android.content.Context;
import android.util.Log;

import com.galvemex.des2.Des2;
import com.galvemex.nohttp.NoHttp;
import com.galvemex.nohttp.Request;
import com.galvemex.nohttp.RequestMethod;
import com.galvemex.nohttp.RequestQueue;
import com.galvemex.nohttp.download.DownloadQueue;

import java.net.URLEncoder;

/**
 * 和服务器交互的请求类
 *
 *
 */
public class CallServer {

    private static CallServer callServer;

    private static DownloadQueue downloadQueue;
    /**
     * 请求队列
     */
    private RequestQueue requestQueue;
    private static final String DATA = "data";

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * 返回请求队列
     *
     * @return
     */
    public static synchronized CallServer getRequestInstance() {
        // Synchronized so that concurrent first calls create only one instance and one request
        // queue.
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * 下载队列
     *
     * @return
     */
    public static DownloadQueue getDownloadInstance() {
        // Created on the first call and reused afterwards.
        if (downloadQueue == null)
            downloadQueue = NoHttp.newDownloadQueue();
        return downloadQueue;
    }

    public <T> void add(Context context, int what, Request<T> request, HttpCallback<T> callback) {
        // Each request gets a new HttpResponseListener that carries the context used for error
        // toasts. The what value is passed through to identify the request in callbacks.
        requestQueue.add(what, request, new HttpResponseListener<T>(context, callback));
    }

    /**
     * 添加一个GEt请求到请求队列
     *
     * @param url
     * @param what
     * @param callback
     */
    public void get(Context context, String url, int what, HttpCallback<String> callback) {
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        add(context, what, stringRequest, callback);
    }

    /**
     * 添加一个POST请求到请求队列
     *
     * @param url      url
     * @param what     what
     * @param callback HttpCallback
     */
    public void post(Context context, String url, int what, String json, HttpCallback<String> callback) {
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        try {
            // URLs containing UserSign or ReadJourneyLocation send the JSON unchanged. All others
            // send DES-encrypted Base64 text, URL-encoded, under the same data key.
            if (url.contains("UserSign") || url.contains("ReadJourneyLocation")) {
                Log.e("RWQ", json.toString());
                stringRequest.add(DATA, json);
            } else {
                Log.e("RWQ", json.toString());
                // If encrypt returns null, new String throws, the catch prints the error, and the
                // request is still queued without a data parameter.
                stringRequest.add(DATA, URLEncoder.encode(new String(Des2.encrypt(json)), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        add(context, what, stringRequest, callback);

    }


    /**
     * 取消这个sign标记的所有请求
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消后请求队列中所有的请求
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * 退出app时停止所有请求
     */
    public void stopAll() {
        // Unlike cancelAll, which cancels the queued requests, this stops the queue itself.
        requestQueue.stop();
    }

}
