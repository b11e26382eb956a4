/*
 * Adapts NoHttp's response listener to the app's HttpCallback. Start, finish and success are
 * forwarded directly. A failure first shows a toast chosen by the exception type, logs the
 * message, and then calls onFailed with only the what code. Every forward checks for a null
 * callback, so a listener without one still shows failure toasts. The context is used only for
 * those toasts.
 */
package com.galvemex.library.nohttp;

import android.content.Context;

import com.galvemex.library.util.CommonUtil;
import com.galvemex.nohttp.Logger;
import com.galvemex.nohttp.OnResponseListener;
import com.galvemex.nohttp.Request;
import com.galvemex.nohttp.Response;
import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.galvemex.nohttp.error.UnKnownHostError;

/**
 * 我们封装网络请求结果的接口
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * 请求结果的接口
     */
    private HttpCallback<T> callback;

    /**
     * 请求序列
     */
    private Request<?> mRequest;

    /**
     * Null when the one-argument constructor is used; onFailed then passes null to the toast
     * helper.
     */
    private Context context;

    private boolean isLoading;

    /**
     * Leaves context null, but onFailed still passes it to the toast helper.
     */
    public HttpResponseListener(HttpCallback<T> callback) {
        this.callback = callback;
    }

    public HttpResponseListener(Context context, HttpCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 请求开始，这里可以让用户看到一个等待框
     *
     * @param what
     */
    @Override
    public void onStart(int what) {
            if (callback != null) callback.onStart(what);
    }


    /**
     * 请求结束，这里通知界面关闭等待框
     *
     * @param what
     */
    @Override
    public void onFinish(int what) {
            if (callback != null) callback.onFinish(what);

    }

    /**
     * 成功回调的方法，用比获取回服务器端结果
     *
     * @param what     用来区分请求
     * @param response 服务器端的响应
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        // Logs the response body before forwarding, and calls response.get() even when callback is
        // null.
        Logger.d("resp_result-->" + response.get());
        if (callback != null)
            callback.onSuccess(what, response);
    }

    /**
     * 请求失败时调用
     *
     * @param what         用来区分请求,懂就行了
     * @param url
     * @param tag
     * @param exception    异常对象
     * @param responseCode 服务器连接的相应码
     * @param networkMillis
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // The checks run in order and the first matching type wins, so a subclass of an
        // earlier-checked type gets that earlier message. Any other exception type falls through
        // to the unknown-error toast.
        if (exception instanceof ClientError) {
      CommonUtil.showToast(context, "客户端发生错误");

        } else if (exception instanceof ServerError) {
      CommonUtil.showToast(context, "服务器发生错误");

        } else if (exception instanceof NetworkError) {
      CommonUtil.showToast(context, "请检查网络");

        } else if (exception instanceof TimeoutError) {
      CommonUtil.showToast(context, "请求超时，网络不好或者服务器不稳定");

        } else if (exception instanceof UnKnownHostError) {
      CommonUtil.showToast(context, "未发现指定服务器");

        } else if (exception instanceof URLError) {
      CommonUtil.showToast(context, "URL错误");

        } else {
      CommonUtil.showToast(context, "未知错误");

        }
        // Whatever branch ran, the message is logged and the callback notified after the toast.
        // The callback gets no exception details, only the what code.
        Logger.e("错误：" + exception.getMessage());
        if (callback != null) callback.onFailed(what);

    }
}
