// Stand-in for the channel SDK's LYPlatform: keeps the listener given to init and answers as a
// service with nobody signed in and nothing paid. Success answers (login 4, pay 10, a switched
// account, real-name data) come only from a test's own call on getInitListener().
package com.ly.sdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYSDKParam;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.verify.LRealNameInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LYPlatform {
    private static final String TAG = "LYSDK";
    private static LYPlatform instance;
    private LYInitListener listener;

    public static LYPlatform getInstance() {
        if (instance == null) {
            instance = new LYPlatform();
        }
        return instance;
    }

    /** The listener kept from init. */
    public LYInitListener getInitListener() {
        return listener;
    }

    public void init(Activity activity, LYInitListener listener) {
        Log.i(TAG, "init " + activity.getClass().getName());
        this.listener = listener;
        listener.onInitResult(1, "");
    }

    public void login(Activity activity) {
        Log.i(TAG, "login: nobody signed in");
        listener.onLoginResult(5, null);
    }

    public void logout() {
        Log.i(TAG, "logout");
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        Log.i(TAG, "pay " + params);
        listener.onPayResult(11, "unpaid");
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + data);
    }

    public void exitSDK() {
        Log.i(TAG, "exitSDK");
        listener.onExit(36);
    }

    public void queryAntiAddiction() {
        Log.i(TAG, "queryAntiAddiction: not real-named");
        listener.onRealNameResult(new LRealNameInfo(false, 0));
    }

    /** Answers each asked key with its value from the application's meta-data, null where it has none. */
    public void getInitParams(Activity activity, String[] keys, LYSDKParam.IParamsContent content) {
        Bundle metaData = LYSDK.getInstance().getMetaData();
        Map<String, String> params = new HashMap<String, String>();
        for (String key : keys) {
            Object value = metaData.get(key);
            params.put(key, value == null ? null : String.valueOf(value));
        }
        Log.i(TAG, "getInitParams " + Arrays.toString(keys) + " " + params);
        content.getParamsContent(params);
    }

    public void showProtocol(Activity activity) {
        Log.i(TAG, "showProtocol");
    }

    public void totaptapUpdate(Activity activity) {
        Log.i(TAG, "totaptapUpdate");
    }
}
