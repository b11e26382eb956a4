/*
 * Connects an EquipmentView to an EquipmentModelImpl that it creates itself. Each action reads the
 * mobile number, VIN or device id from the view when it is called, issues the model request and
 * turns the callbacks into view updates. Binding, commands and location reads show the loading
 * indicator on start and hide it on finish; state fetching shows none. Binding and commands count
 * as successful when errcode is 0, and a location read when the CarLocation is non-null.
 */
package com.galvemex.car_treasure_750.mvp.equipment.presenter;

import android.content.Context;

import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.CarLocation;
import com.galvemex.car_treasure_750.model.CarState;
import com.galvemex.car_treasure_750.mvp.BaseModelListener;
import com.galvemex.car_treasure_750.mvp.equipment.model.EquipmentModel;
import com.galvemex.car_treasure_750.mvp.equipment.model.EquipmentModelImpl;
import com.galvemex.car_treasure_750.mvp.equipment.view.EquipmentView;

public class EquipmentPresenterImpl implements EquipmentPresenter {
    private EquipmentModel equipmentModel;
    private EquipmentView equipmentView;


    /**
     * The context goes only into the model; the view must already be able to answer getMobile,
     * getVin and getTboxId by the time any action runs.
     */
    public EquipmentPresenterImpl(Context context, EquipmentView view) {
        equipmentModel = new EquipmentModelImpl(context);
        this.equipmentView = view;
    }


    /**
     * 设备绑定接口
     *
     * @param what 请求码
     */
    @Override
    public void bindUser(int what) {
        BaseModelListener listener = new BaseModelListener() {
            @Override
            public void onStart(int what) {

                equipmentView.showLoading();
            }

            @Override
            public void onSuccess(int what, BaseModel baseModel) {

                // An errcode of 0 means the device is bound: a fixed success toast is shown, then
                // the view is notified. Any other code shows the server's errmsg, and
                // bindUserSuccess is not called.
                if (baseModel.getErrcode() == 0) {
                    equipmentView.showToastMsg("设备连接成功！");
                    equipmentView.bindUserSuccess();
                } else {
                    equipmentView.showToastMsg(baseModel.getErrmsg());
                }

            }

            @Override
            public void onFailed(int what) {
                // Failure of the request itself, as opposed to a server refusal, which onSuccess
                // handles.
                equipmentView.showToastMsg("设备连接失败，请稍后重新尝试连接!");
            }

            @Override
            public void onFinish(int what) {
                equipmentView.hideLoading();
            }
        };
        // The values are read from the view at this moment, so edits made after the call do not
        // change the request.
        equipmentModel.bindUser(what, equipmentView.getMobile(), equipmentView.getVin(), equipmentView.getTboxId(), listener);
    }


    /**
     * 获取当前状态
     */
    @Override
    public void getCurrentState(int what) {
        // Start and finish are ignored here, so state fetches never show or hide the loading
        // indicator.
        EquipmentModelImpl.CarListener listener = new EquipmentModelImpl.CarListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSuccess(int what, CarState carState) {
                // The CarState is handed to the view unchecked, and the view has to handle
                // whatever the parser returned.
                equipmentView.getCurrentStateSuccess(carState);
            }

            @Override
            public void onFailed(int what) {

                equipmentView.showToastMsg("获取状态失败");

            }

            @Override
            public void onFinish(int what) {

            }
        };
        equipmentModel.getCurrentState(what, equipmentView.getTboxId(), listener);
    }


    /**
     * 发送命令
     */
    @Override
    public void sendCommand(int what, String command) {
        // Besides the loading indicator, the view is told only of a failure: the server's errmsg
        // for a non-zero errcode, or a message when the request itself fails.
        BaseModelListener listener = new BaseModelListener() {
            @Override
            public void onStart(int what) {
                equipmentView.showLoading();
            }

            @Override
            public void onSuccess(int what, BaseModel baseModel) {
                if (baseModel.getErrcode() != 0) {
                    equipmentView.showToastMsg(baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailed(int what) {
                equipmentView.showToastMsg("命令发送失败，请稍后重试!");
            }

            @Override
            public void onFinish(int what) {
                equipmentView.hideLoading();
            }
        };
        // The command string goes to the model unchanged, together with the view's current device
        // id.
        equipmentModel.sendCommand(what, equipmentView.getTboxId(), command, listener);
    }


    @Override
    public void readCurrentLocation(int what) {
        EquipmentModelImpl.CarLocationListener listener = new EquipmentModelImpl.CarLocationListener() {
            @Override
            public void onStart(int what) {
                equipmentView.showLoading();
            }

            @Override
            public void onSuccess(int what, CarLocation carLocation) {
                // A null parse result counts as failure, so the view gets the same
                // readCurrentLocationFailed call as it does for a failed request.
                if (carLocation != null) {
                    equipmentView.readCurrentLocationSuccess(carLocation);
                } else {
                    equipmentView.readCurrentLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                equipmentView.readCurrentLocationFailed();
            }

            @Override
            public void onFinish(int what) {
                // Pairs with the showLoading call in onStart.
                equipmentView.hideLoading();
            }
        };
        equipmentModel.readCurrentLocation(what, equipmentView.getTboxId(), listener);

    }

}
