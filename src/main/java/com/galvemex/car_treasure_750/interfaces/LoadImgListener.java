/*
 * Callback with no arguments, signalled once an image load finishes.
 */
package com.galvemex.car_treasure_750.interfaces;

public interface LoadImgListener {
    void onLoadFinished(); //加载完成回调
}
