// Stand-in for the voice SDK's init: logs it.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static void initApplicationOnCreate(Application application, String appId) {
        Log.i("YvLoginInit", "initApplicationOnCreate " + application.getPackageName() + " appId=" + appId);
    }
}
