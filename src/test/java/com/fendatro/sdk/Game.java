/*
 * Shared helpers for the tests. They launch activities through Robolectric from real intents,
 * drain the main looper, and read Robolectric's shadow log. Messages for Unity are expected there
 * as INFO entries under the "Unity" tag. lastJson relies on the newest such message being a
 * GameApp.OnExternCall.
 */
package com.fendatro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's side: launches the app as Android does and reads what reached Unity and the logs. */
public class Game {

    /** Starts the manifest's launcher activity with its launch intent, as Android does. */
    public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the activity started is whichever one the
        // manifest marks as launcher. With no launcher the intent is null and the next call throws
        // NullPointerException.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that an intent names, as Android does. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must carry an explicit component. asSubclass throws ClassCastException if the
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so it is resumed when
        // returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static Activity launch() throws ClassNotFoundException {
        return start().get();
    }

    /** The application's meta-data, as the app and the SDKs read it. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the live bundle the app reads, so a put or remove in a test changes what the app
        // sees for the rest of that test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Runs what is posted to the main looper: runOnUiThread work, broadcasts. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every message that reached Unity as "object.method message", oldest first. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only INFO entries count; other levels logged under the Unity tag are skipped.
            if (item.type == Log.INFO) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** The newest message logged under a tag. */
    public static String lastLog(String tag) {
        return last(logs(tag));
    }

    /** The newest message that reached Unity. */
    public static String lastUnity() {
        return last(unity());
    }

    private static String last(List<String> messages) {
        // Returns null for an empty list, so lastJson throws NullPointerException when nothing has
        // reached Unity yet.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The JSON of the newest GameApp.OnExternCall. */
    public static JSONObject lastJson() throws JSONException {
        // Strips the 21-character prefix. For example, GameApp.OnExternCall {"a":1} parses to
        // {"a":1}.
        return new JSONObject(lastUnity().substring("GameApp.OnExternCall ".length()));
    }
}
