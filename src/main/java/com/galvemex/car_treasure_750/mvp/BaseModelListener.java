/*
 * Callbacks a model uses to report one request's start, parsed result, failure and finish, keyed
 * by request code.
 */
package com.galvemex.car_treasure_750.mvp;

import com.galvemex.car_treasure_750.model.BaseModel;

/**
 * Model层回调接口
 */

public interface BaseModelListener {
    void onStart(int what);

    void onSuccess(int what, BaseModel baseModel);

    void onFailed(int what);

    void onFinish(int what);
}
