package com.galvemex.car_treasure_750.mvp.equipment.model;

import com.galvemex.car_treasure_750.mvp.BaseModelListener;

/**
 * 设备相关的model接口层
 */
public interface EquipmentModel {

    /**
     * The parameter is named iccid here, but the implementation names it tboxId.
     */
    void bindUser(int what, String mobile, String vin, String iccid, BaseModelListener listener);

    /**
     * These two calls give typed results, so they take listeners nested in EquipmentModelImpl.
     */
    void getCurrentState(int what, String iccid, EquipmentModelImpl.CarListener listener);

    void sendCommand(int what, String iccid, String command, BaseModelListener listener);


    void readCurrentLocation(int what, String iccid, EquipmentModelImpl.CarLocationListener listener);

}
