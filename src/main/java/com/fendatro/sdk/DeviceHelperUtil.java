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
    public static boolean hasLightSensor(Context paramContext) {
        Sensor sensor = null;
        try {
            SensorManager sensorManager = (SensorManager) paramContext
                    .getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                Log.w("Android",
                        "------sensor info ------:" + sensor.toString());
            }
        } catch (Exception e) {
            sensor = null;
        }
        return sensor == null ? false : true;
    }

    public static boolean hasProximitySensor(Context paramContext) {
        Sensor sensor = null;
        try {
            SensorManager sensorManager = (SensorManager) paramContext
                    .getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                Log.w("Android",
                        "------sensor info ------:" + sensor.toString());
            }
        } catch (Exception e) {
            sensor = null;
        }
        return sensor == null ? false : true;
    }

    public static boolean isSimulator(Context paramContext) {
        boolean isSimulator = false;
        try {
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
            TelephonyManager operator = (TelephonyManager) paramContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String sysServerSrc = operator.getNetworkOperatorName()
                    .toLowerCase(Locale.getDefault());
            String sysOpeartor = "android";
            if (sysServerSrc.equals(sysOpeartor)) {
                isSimulator = true;
                return isSimulator;
            }
        } catch (Exception e) {
            isSimulator = false;
        }
        return isSimulator;
    }

    public static String getDeviceBuildInfo(Context paramContext) {
        String result = "unknown";
        try {
            JSONObject jo = new JSONObject();
            boolean simulator = isSimulator(paramContext);
            jo.put("isSimulator", simulator);
            String FINGERPRINT = Build.FINGERPRINT;
            jo.put("fingerprint", FINGERPRINT);
            String MODEL = Build.MODEL;
            jo.put("model", MODEL);
            String Serial = Build.SERIAL;
            jo.put("serial", Serial);
            String Manuf = Build.MANUFACTURER;
            jo.put("manufacturer", Manuf);
            String Brand = Build.BRAND;
            jo.put("brand", Brand);
            String Device = Build.DEVICE;
            jo.put("device", Device);
            String Product = Build.PRODUCT;
            jo.put("product", Product);

            TelephonyManager operator = (TelephonyManager) paramContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String sysServerSrc = operator.getNetworkOperatorName();
            jo.put("sysServer", sysServerSrc);

            String sysFingerprint = Build.FINGERPRINT;
            jo.put("fingerprint", sysFingerprint);
            result = jo.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
