// Stand-in for the channel SDK's Application: sets LYSDK's application and hands the four
// application calls to the IApplicationListener class that the meta-data LY_APPLICATION_PROXY_NAME names.
package com.ly.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class LYApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LYSDK.getInstance().setApplication(this);
        String name = LYSDK.getInstance().getMetaData().getString("LY_APPLICATION_PROXY_NAME");
        Log.i(LYSDK.TAG, "proxy application " + name);
        try {
            listener = (IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no proxy application " + name, e);
        }
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        listener.onProxyTerminate();
    }
}
