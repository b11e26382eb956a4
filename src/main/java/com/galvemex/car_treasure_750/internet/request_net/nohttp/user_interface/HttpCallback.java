/*
 * Caller-side hooks for each stage of a request, each keyed by the what code given when the
 * request was queued.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface;

import com.galvemex.nohttp.Response;

/**
 * <p>当用户请求回调</p>
 */

public interface HttpCallback<E> {

    void onStart(int what);

    void onFinish(int what);

    <E> void onSuccess(int what, Response<E> response);

    void onFailed(int what);
}
