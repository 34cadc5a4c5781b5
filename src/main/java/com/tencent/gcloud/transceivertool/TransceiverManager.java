/*
 * Keeps one eagerly created instance whose fields any class can reach through getInstance. init
 * must run, with a non-null context, before getAppContext returns anything but null. localIp6
 * stays an empty string until some code assigns it.
 */
package com.tencent.gcloud.transceivertool;

import android.content.Context;

/**
 * Holds the probe library's shared state: the application context that its caller hands in, and
 * the local IPv6 address that NetUtil.getNetworkProtocol finds.
 */
public class TransceiverManager {
    private static final TransceiverManager instance = new TransceiverManager();

    public String localIp6 = "";

    private Context appContext = null;

    public static TransceiverManager getInstance() {
        return instance;
    }

    /**
     * Hands the library the context it reads system services from.
     */
    public static void init(Context context) {
        instance.appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
