/*
 * Static device probes used by the activity's Unity bridge: sensor presence, an emulator heuristic
 * and a JSON summary of build fields. Each method catches its own exceptions and returns a fixed
 * fallback, false or "unknown", instead of throwing, so callers always get a value back.
 */
package com.fendatro.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceHelperUtil {
    public static boolean hasLightSensor(Context context) {
        Sensor sensor = null;
        try {
            // A null service or any other failure is caught and treated as no sensor, so the
            // method returns false.
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                Log.w("Android",
                        "------sensor info ------:" + sensor.toString());
            }
        } catch (Exception e) {
            sensor = null;
        }
        return sensor != null;
    }

    public static boolean hasProximitySensor(Context context) {
        Sensor sensor = null;
        try {
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // Same lookup as hasLightSensor, for the default proximity sensor.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                Log.w("Android",
                        "------sensor info ------:" + sensor.toString());
            }
        } catch (Exception e) {
            sensor = null;
        }
        return sensor != null;
    }

    public static boolean isSimulator(Context context) {
        boolean isSimulator = false;
        try {
            // The checks stop at the first match and return true, so the telephony lookup below
            // runs only when no Build field matches. Example: a FINGERPRINT starting with
            // "generic" returns true without touching TelephonyManager.
            if (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase(Locale.getDefault())
                            .contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("virtual")
                    || Build.SERIAL.equalsIgnoreCase("android")

                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE
                            .startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)) {
                isSimulator = true;
                return isSimulator;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is lower-cased first, so "Android" also matches. A null manager or
            // operator name throws, and the catch turns that into false.
            String sysServerSrc = telephonyManager.getNetworkOperatorName()
                    .toLowerCase(Locale.getDefault());
            if (sysServerSrc.equals("android")) {
                isSimulator = true;
                return isSimulator;
            }
        } catch (Exception e) {
            isSimulator = false;
        }
        return isSimulator;
    }

    public static String getDeviceBuildInfo(Context context) {
        String result = "unknown";
        try {
            // Records the isSimulator verdict together with the raw Build fields it inspects. On
            // any exception the whole result stays "unknown" rather than becoming a partly filled
            // object.
            JSONObject jo = new JSONObject();
            jo.put("isSimulator", isSimulator(context));
            jo.put("fingerprint", Build.FINGERPRINT);
            jo.put("model", Build.MODEL);
            jo.put("serial", Build.SERIAL);
            jo.put("manufacturer", Build.MANUFACTURER);
            jo.put("brand", Build.BRAND);
            jo.put("device", Build.DEVICE);
            jo.put("product", Build.PRODUCT);

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            jo.put("sysServer", telephonyManager.getNetworkOperatorName());
            result = jo.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
