/*
 * Device requests whose results come back through listener callbacks tagged with the caller's what
 * code: user binding, current state, command sending and current location.
 */
package com.galvemex.car_treasure_750.mvp.equipment.model;

import com.galvemex.car_treasure_750.mvp.BaseModelListener;

/**
 * 设备相关的model接口层
 */
public interface EquipmentModel {

    void bindUser(int what, String mobile, String vin, String tboxId, BaseModelListener listener);

    void getCurrentState(int what, String tboxId, EquipmentModelImpl.CarListener listener);

    void sendCommand(int what, String tboxId, String command, BaseModelListener listener);


    void readCurrentLocation(int what, String tboxId, EquipmentModelImpl.CarLocationListener listener);

}
