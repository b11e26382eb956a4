package com.galvemex.library.nohttp;

import com.galvemex.nohttp.Response;

/**
 * 网络请求结果的回调，由HttpResponseListener在主线程调用
 */
public interface HttpCallback<T> {

    /**
     * 请求开始
     */
    void onStart(int what);

    /**
     * 请求结束，成功或失败之后都会调用
     */
    void onFinish(int what);

    /**
     * 请求成功
     */
    void onSuccess(int what, Response<T> response);

    /**
     * 请求失败
     */
    void onFailed(int what);
}
