// Part of the push SDK replacement: plays the push server. send delivers a push to the app's
// receiver as the push service does: kind is pass_through, message, arrived or clicked, and
// json holds the MiPushMessage fields by name.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";

    public static void send(Context context, String kind, String json) throws JSONException {
        MiPushMessage message = new MiPushMessage(new JSONObject(json));
        Log.i("MiPush", "push " + kind + " " + message);
        MiPushClient.deliver(context, new Intent().putExtra(MiPushClient.EXTRA_KIND, kind)
                .putExtra(MiPushClient.EXTRA_MESSAGE, message));
    }
}
