package cn.zenbedex.android.core.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Records the latest reading of each sensor type while a collection runs. */
public class AppInfo implements SensorEventListener {
    public static final Map<Integer, float[]> readings = new TreeMap<>();

    public static void prepare() {
        synchronized (readings) {
            readings.clear();
        }
    }

    public static String getReading(int sensorType) {
        synchronized (readings) {
            float[] v = readings.get(sensorType);
            return v == null ? "" : Arrays.toString(v);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.sensor != null && event.values != null) {
            synchronized (readings) {
                readings.put(event.sensor.getType(), event.values.clone());
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
