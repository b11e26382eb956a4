/*
 * Screen contract for the device presenter, extending BaseView. Its getters supply the mobile
 * number, VIN and device id, which are read at each request, and its callbacks receive the bind,
 * state and location results.
 */
package com.galvemex.car_treasure_750.mvp.equipment.view;

import com.galvemex.car_treasure_750.model.CarLocation;
import com.galvemex.car_treasure_750.model.CarState;
import com.galvemex.car_treasure_750.mvp.BaseView;

public interface EquipmentView extends BaseView {

    String getMobile();

    String getVin();

    String getTboxId();

    String getCph();

    /**
     * 设备绑定成功
     */
    void bindUserSuccess();


    /**
     * 获取当前状态
     */
    void getCurrentStateSuccess(CarState carState);

    /**
     * 获取当前的位置信息
     */
    void readCurrentLocationSuccess(CarLocation carLocation);

    /**
     * 获取当前位置失败
     */
    void readCurrentLocationFailed();

}
