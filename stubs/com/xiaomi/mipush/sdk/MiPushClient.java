// A small working replacement for the push SDK's client: keeps the reg id, aliases, topics, accounts,
// accept time, pause and local notification type in the app's SharedPreferences, and answers each
// command to the app's receiver, found through the manifest, by a broadcast.
package com.xiaomi.mipush.sdk;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String KIND_COMMAND = "command";
    static final String KIND_PERMISSIONS = "permissions";
    private static final String TAG = "MiPush";
    /** Runtime permissions the push service needs from the app. */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /** Sends the intent to each of the app's receivers that the manifest registers for it. */
    static void deliver(Context context, Intent intent) {
        intent.setAction(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }

    /** Answers a command that succeeded, with its non-null arguments in order. */
    private static void answer(Context context, String command, String... arguments) {
        List<String> args = new ArrayList<String>();
        for (String argument : arguments) {
            if (argument != null) {
                args.add(argument);
            }
        }
        MiPushCommandMessage message = new MiPushCommandMessage(command, 0, "", args);
        Log.i(TAG, "answer " + message);
        deliver(context, new Intent().putExtra(EXTRA_KIND, KIND_COMMAND).putExtra(EXTRA_MESSAGE, message));
    }

    private static void update(Context context, String key, String value, boolean add) {
        Set<String> values = new TreeSet<String>(prefs(context).getStringSet(key, Collections.<String>emptySet()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs(context).edit().putStringSet(key, values).apply();
    }

    private static List<String> list(Context context, String key) {
        return new ArrayList<String>(new TreeSet<String>(prefs(context).getStringSet(key, Collections.<String>emptySet())));
    }

    /**
     * Unlike the real SDK, which gets the reg id from the push server and answers later, this
     * derives it at once as a name-based UUID of package, appId and appKey, so the same three
     * inputs always give the same id.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        List<String> lacking = new ArrayList<String>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        if (!lacking.isEmpty()) {
            Log.i(TAG, "registerPush lacks " + lacking);
            deliver(context, new Intent().putExtra(EXTRA_KIND, KIND_PERMISSIONS)
                    .putExtra(EXTRA_PERMISSIONS, lacking.toArray(new String[0])));
        }
        String regId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appId + "/" + appKey)
                .getBytes(StandardCharsets.UTF_8)).toString();
        prefs(context).edit().putString("regId", regId).apply();
        answer(context, COMMAND_REGISTER, regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").apply();
        answer(context, "unregister");
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, true);
        answer(context, "set-alias", alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, false);
        answer(context, "unset-alias", alias, category);
    }

    public static List<String> getAllAlias(Context context) {
        return list(context, "aliases");
    }

    public static void subscribe(Context context, String topic, String category) {
        update(context, "topics", topic, true);
        answer(context, "subscribe-topic", topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        update(context, "topics", topic, false);
        answer(context, "unsubscribe-topic", topic, category);
    }

    public static List<String> getAllTopic(Context context) {
        return list(context, "topics");
    }

    public static void setUserAccount(Context context, String account, String category) {
        update(context, "accounts", account, true);
        answer(context, "set-account", account, category);
    }

    /**
     * The window is only stored; nothing here holds back pushes outside it as the real SDK does.
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String start = String.format("%02d:%02d", startHour, startMin);
        String end = String.format("%02d:%02d", endHour, endMin);
        prefs(context).edit().putString("acceptTime", start + "-" + end).apply();
        answer(context, "accept-time", start, end, category);
    }

    /**
     * Only the flag is stored: PushServer.send never reads it, so pushes still arrive while
     * paused, unlike the real SDK.
     */
    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).apply();
        answer(context, "pause-push", category);
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).apply();
        answer(context, "resume-push", category);
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
        Log.i(TAG, "setLocalNotificationType " + notifyType);
        prefs(context).edit().putInt("notifyType", notifyType).apply();
    }

    public static void clearLocalNotificationType(Context context) {
        Log.i(TAG, "clearLocalNotificationType");
        prefs(context).edit().remove("notifyType").apply();
    }

    public static void clearNotification(Context context, int notifyId) {
        Log.i(TAG, "clearNotification " + notifyId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    public static void clearNotification(Context context) {
        Log.i(TAG, "clearNotification all");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Only logs; the real SDK reports the click to the push server.
     */
    public static void reportMessageClicked(Context context, String msgId) {
        Log.i(TAG, "reportMessageClicked " + msgId);
    }
}
