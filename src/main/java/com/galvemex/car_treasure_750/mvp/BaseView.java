/*
 * Screen operations that all views share: a toast message and a loading indicator.
 */
package com.galvemex.car_treasure_750.mvp;

public interface BaseView {

    void showToastMsg(String msg);

    void showLoading();

    void hideLoading();

}
