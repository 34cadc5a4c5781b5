/*
 * Application-level listener for LYSDK. Only onProxyCreate does any work: it calls
 * YvLoginInit.initApplicationOnCreate with the Application that LYSDK holds. The other callbacks
 * are empty.
 */
package com.fendatro.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ly.sdk.IApplicationListener;
import com.ly.sdk.LYSDK;
import com.yunva.im.sdk.lib.YvLoginInit;

public class GameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyCreate() {
        YvLoginInit.initApplicationOnCreate(LYSDK.getInstance().getApplication(), "");
        // This log line comes after the init call, so it appears only if that call returned
        // normally.
        Log.i("Android", "onProxyCreate begin");
    }

    @Override
    public void onProxyTerminate() {

    }
}
