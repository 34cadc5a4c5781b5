// Stand-in for the channel SDK's application listener: the four calls its Application hands on.
package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyCreate();

    void onProxyTerminate();
}
