/*
 * Implements the device requests by handing each one to the CommonDataManager singleton along with
 * an HttpCallback adapter. Each adapter passes onStart, onFailed and onFinish unchanged to the
 * caller's listener. On success it first parses the response body string with GsonParseUtil into a
 * typed object: BaseModel for binding and commands, CarState for state, CarLocation for location.
 * The Context given to the constructor is used only to obtain the manager instance on every call.
 */
package com.galvemex.car_treasure_750.mvp.equipment.model;

import android.content.Context;

import com.galvemex.car_treasure_750.manager.CommonDataManager;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.CarLocation;
import com.galvemex.car_treasure_750.model.CarState;
import com.galvemex.car_treasure_750.mvp.BaseModelListener;
import com.galvemex.car_treasure_750.util.GsonParseUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.nohttp.Response;

public class EquipmentModelImpl implements EquipmentModel {
    /**
     * Kept as given and passed to CommonDataManager.getInstance by each of the four requests.
     */
    private Context context;

    public EquipmentModelImpl(Context context) {
        this.context = context;
    }

    /**
     * 绑定用户
     *
     * @param what     请求的what
     * @param mobile   手机号
     * @param vin      车辆码
     * @param tboxId   设备id
     * @param listener 绑定用户的回调
     */
    @Override
    public void bindUser(int what, String mobile, String vin, String tboxId, BaseModelListener listener) {
        // The adapter's what parameter shadows the method's, so the listener receives the code the
        // manager reports back with the response.
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Only the shared BaseModel envelope is parsed; the presenter reads errcode and
                // errmsg from it to decide the outcome.
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                listener.onSuccess(what, baseModel);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // Issues the request; the adapter above receives its outcome and relays it to the
        // listener.
        CommonDataManager.getInstance(context).bindUser(what, mobile, vin, tboxId, callback);
    }



    /**
     * 获取车辆最新的参数状态
     *
     * @param what     请求码
     * @param tboxId   iccid
     * @param listener 回调
     */
    @Override
    public void getCurrentState(int what, String tboxId, CarListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // The parsed CarState goes to the listener as returned, with no errcode check
                // here; the presenter passes it straight on to the view.
                CarState carState = GsonParseUtil.parseCarState(response.get());
                listener.onSuccess(what, carState);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).getCurrentState(what, tboxId, callback);
    }

    /**
     * 发送命令
     *
     * @param what     请求码
     * @param tboxId   设备id
     * @param command  命令代码
     * @param listener 回调
     */
    @Override
    public void sendCommand(int what, String tboxId, String command, BaseModelListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Command responses use the same BaseModel parsing as bindUser, so the presenter
                // can judge success by errcode.
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                listener.onSuccess(what, baseModel);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).sendCommand(what, tboxId, command, callback);
    }

    /**
     * 读取当前车辆的经纬度信息
     */
    @Override
    public void readCurrentLocation(int what, String tboxId, CarLocationListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // The presenter treats a null result from parseCarLocation as a failed read.
                CarLocation carLocation = GsonParseUtil.parseCarLocation(response.get());
                listener.onSuccess(what, carLocation);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).readCurrentLoaction(what, tboxId, callback);
    }


    /**
     * 车辆最新状态回调接口
     */
    public interface CarListener {
        void onStart(int what);

        /**
         * Same lifecycle as BaseModelListener, but success carries a parsed CarState instead of a
         * BaseModel.
         */
        void onSuccess(int what, CarState carState);

        void onFailed(int what);

        void onFinish(int what);
    }

    /**
     * 车辆当前位置回调
     */
    public interface CarLocationListener {
        void onStart(int what);

        /**
         * Success carries the parsed CarLocation, which the presenter checks for null before using
         * it.
         */
        void onSuccess(int what, CarLocation carLocation);

        void onFailed(int what);

        void onFinish(int what);
    }

}
