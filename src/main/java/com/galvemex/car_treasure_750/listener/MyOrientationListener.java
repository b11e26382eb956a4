/*
 * Wraps the deprecated orientation sensor. start registers this object for UI-rate updates and
 * stop unregisters it. Each azimuth reading is forwarded to the registered OnOrientationListener
 * only when it differs from the previous reading by more than one degree. If the sensor is
 * unavailable, start registers nothing. stop does anything only after start has fetched the
 * SensorManager.
 */
package com.galvemex.car_treasure_750.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听，手机朝向变化超过1度时回调
 */
public class MyOrientationListener implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Starts at 0 and is updated on every event, even when no callback fires. Slow drift therefore
     * never triggers: 10.0, then 10.8, then 11.6 gives no callbacks.
     */
    private float lastX;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听
     */
    @SuppressWarnings("deprecation")
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // values[0]为方位角，顺时针0-360
            float x = event.values[SensorManager.DATA_X];
            // There is no wrap-around handling: 359.5 followed by 0.3 differs by 359.2 and does
            // fire.
            if (Math.abs(x - lastX) > 1.0) {
                if (onOrientationListener != null) {
                    onOrientationListener.onOrientationChanged(x);
                }
            }
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
