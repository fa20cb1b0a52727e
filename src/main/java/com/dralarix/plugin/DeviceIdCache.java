/*
 * Holds the process-wide values for the ad request: a flag that guards setup, the device id, the
 * default browser user agent and three orientation angles. init stores the application context in
 * DeviceIdentity and reads the user agent. It then registers a rotation-vector listener that fills
 * sensorAngles from the first reading and unregisters itself.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;

/**
 * Process-wide values the ADX request reads: the device id, the browser's user agent and the
 * device's orientation angles (radians, from the rotation vector sensor).
 */
public class DeviceIdCache {
    /**
     * Set before the work in init, so a second call returns even if that work throws.
     */
    public static boolean isInit;
    public static String deviceId;
    public static String userAgent;
    /**
     * Azimuth, pitch and roll in radians, as written by SensorManager.getOrientation. All three
     * stay zero until the first sensor event arrives.
     */
    public static float[] sensorAngles = new float[3];

    /** Runs once; later calls return at once. Hands the context on to DeviceIdentity. */
    public static synchronized void init(Context context) {
        if (isInit || context == null) {
            return;
        }
        isInit = true;
        // The application context is preferred so that an Activity is not held; the given context
        // is used when it is null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceIdentity.getInstance().contextRef = new WeakReference<>(appContext);
        try {
            userAgent = WebSettings.getDefaultUserAgent(appContext);
        } catch (Exception e) {
            // If WebSettings throws, for example where no WebView is available, the JVM's
            // http.agent property is used instead.
            userAgent = System.getProperty("http.agent");
        }
        try {
            final SensorManager manager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                manager.registerListener(new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // A 3x3 rotation matrix in nine floats, the form getOrientation accepts.
                        float[] rotation = new float[9];
                        SensorManager.getRotationMatrixFromVector(rotation, event.values);
                        SensorManager.getOrientation(rotation, sensorAngles);
                        // One reading is enough; unregistering stops further callbacks.
                        manager.unregisterListener(this);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor s, int accuracy) {
                    }
                }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
    }
}
