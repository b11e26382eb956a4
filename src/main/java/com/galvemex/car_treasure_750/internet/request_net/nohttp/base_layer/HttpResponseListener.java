/*
 * Adapter between NoHttp's response events and the app's HttpCallback. Start, finish and success
 * events go to the callback when one is set, and onSucceed also logs the response body. onFailed
 * maps the exception type to a user-facing toast, logs the message and then reports only the what
 * code to the callback. release drops the callback, so later events reach nothing.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.base_layer;

import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.util.CommonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.nohttp.OnResponseListener;
import com.galvemex.nohttp.Response;
import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.galvemex.nohttp.error.UnKnownHostError;

/**
 * <p>回调监听</p>
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private HttpCallback<T> callback;

    public HttpResponseListener(HttpCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Start.
     */
    @Override
    public void onStart(int what) {
        // The null check lets a released or absent callback turn events into no-ops.
        if (callback != null)
            callback.onStart(what);
    }

    /**
     * Finish.
     */
    @Override
    public void onFinish(int what) {
        if (callback != null)
            callback.onFinish(what);
    }

    public void release() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Succeed.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // The body is logged before the callback check, so logging still happens after release.
        LogUtil.i("resp_result-->" + response.get());
        if (callback != null) {
            callback.onSuccess(what, response);
        }
    }

    /**
     * Failed.
     *
     * @param url requested address.
     * @param tag send tag.
     * @param e   error information.
     * @param responseCode   response code.
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
        // Each exception type gets its own toast message; a failure that matches none of the
        // listed types falls to the generic unknown-error toast.
        if (e instanceof ClientError) {
            CommonUtil.showToast("客户端发生错误");
        } else if (e instanceof ServerError) {
            CommonUtil.showToast("服务器发生错误");
        } else if (e instanceof NetworkError) {
            CommonUtil.showToast("请检查网络");
        } else if (e instanceof TimeoutError) {
            CommonUtil.showToast("请求超时，网络不好或者服务器不稳定");
        } else if (e instanceof UnKnownHostError) {
            CommonUtil.showToast("未发现指定服务器");
        }
         else if (e instanceof URLError) {
            CommonUtil.showToast("URL错误");
        }
         else {
            CommonUtil.showToast("未知错误");
        }
        LogUtil.e("错误：" + e.getMessage());
        // The callback gets neither the exception nor the response code, so callers can tell
        // failures apart only by the toast already shown.
        if (callback != null)
            callback.onFailed(what);
    }
}
