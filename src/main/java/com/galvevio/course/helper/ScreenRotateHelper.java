/*
 * Watches the gravity sensor and tells a listener when the device is held in landscape or reverse
 * landscape. startListening and stopListening register and unregister this object with
 * SensorManager. onSensorChanged turns each reading into an angle and maps it to an ActivityInfo
 * orientation constant. Errors during lookup and registration are printed rather than thrown.
 */
package com.galvevio.course.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

//监听手机方向变化
public class ScreenRotateHelper implements SensorEventListener {

    Sensor sensor;
    SensorManager sensorManager;
    ScreenRotateListener listener;
    Context context;

    public ScreenRotateHelper(@NonNull Context context, @NonNull ScreenRotateListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void startListening() {
        try {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);//启动方向感应器
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stopListening() {
        try {
            sensorManager.unregisterListener(this);//解除方向感应器
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        float[] values = sensorEvent.values;
        // x -水平方向 y- 垂直方向
        float x = -values[0], y = -values[1], z = -values[2];

        int orientation = 0;
        // 方向角 屏幕接近平放时，认为是无效数据
        if (4 * (x * x + y * y) >= z * z) {
            // Example: a raw reading of x 9.8, y 0 becomes x -9.8 after negation. atan2(0, -9.8)
            // is 180 degrees, and 90 - 180 normalises to 270, so LANDSCAPE is sent. A raw x of
            // -9.8 instead gives 90 and REVERSE_LANDSCAPE.
            orientation = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578f); // 弧度->角度
            // 归一化
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }

        // Angles outside both ranges send nothing, including the 0 left for a nearly flat device.
        // Each event inside a range calls the listener again, even when the orientation has not
        // changed.
        if (orientation >= 45 && orientation <= 135) {
            listener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation >= 225 && orientation <= 335) {
            listener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface ScreenRotateListener {
        void onOrientationChanged(int orientation);
    }
}
