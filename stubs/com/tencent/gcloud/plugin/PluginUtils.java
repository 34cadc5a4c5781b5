// Stand-in for the GCloud plug-in loader: the native libraries are not here, so it logs that and returns.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String name) {
        Log.i("GCloud", "loadLibrary " + name + ": the native library is not here");
    }
}
