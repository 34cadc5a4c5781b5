/*
 * Checks MainActivity's push commands against the mipush classes on the test classpath. Each
 * command takes JSON from the game. Command results arrive through the main looper, so Game.idle()
 * runs before the resulting OnCommandResult is read from Unity. What the push service keeps is
 * checked in the "mipush" shared preferences.
 */
package com.fendatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.PushServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MainActivity game;

    @Before
    public void launch() throws Exception {
        game = (MainActivity) Game.launch();
    }

    /** What the push service keeps for the app. */
    private SharedPreferences kept() {
        // The preference file where paused, acceptTime, notifyType and accounts are stored.
        return game.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    private static String arguments() throws Exception {
        // The command's arguments array as JSON text, for example ["acc"].
        return Game.lastJson().getJSONArray("arguments").toString();
    }

    @Test
    public void registerKeepsARegIdAndAsksForMissingPermissions() throws Exception {
        game.registerPush("{\"appId\":\"a1\",\"appkey\":\"k1\"}");
        // The register result is posted to the main looper, so idle must run before it, or the
        // regId, can be read.
        Game.idle();
        String regId = game.getRegId();
        assertTrue(Game.logs("Android").stream().anyMatch(log -> log.startsWith("onReceiveRegisterResult is called. command={register}")));
        assertEquals("OnCommandResult", Game.lastJson().get("funName"));
        // The register result carries the registration id as its only argument.
        assertEquals("[\"" + regId + "\"]", arguments());
        // Registration also starts CmgePlug as a new task, with a permissions extra naming only
        // READ_PHONE_STATE. Starting it here shows the screen requests exactly those.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CmgePlug.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, started.getStringArrayExtra("permissions"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity screen = Game.start(started).get();
        assertArrayEquals(started.getStringArrayExtra("permissions"), shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        game.getRegId("");
        assertEquals("{\"regId\":\"" + regId + "\",\"funName\":\"OnGetPushRegIdResult\"}", Game.lastJson().toString());
        game.unregisterPush("");
        Game.idle();
        // After unregister and idle, the stored id is gone and the last answer names the
        // unregister command.
        assertNull(game.getRegId());
        assertEquals("unregister", Game.lastJson().get("command"));
    }

    @Test
    public void aliasesTopicsAndAccountsAreKeptWithOrWithoutCategory() throws Exception {
        // categoryValue "-1" passes no category. "c1" is passed on as a second argument, as the
        // set-alias answer for mage shows.
        game.setAlias("{\"aliasName\":\"hero\",\"categoryValue\":\"-1\"}");
        game.setAlias("{\"aliasName\":\"mage\",\"categoryValue\":\"c1\"}");
        Game.idle();
        JSONObject answer = Game.lastJson();
        assertEquals("{\"command\":\"set-alias\",\"resultCode\":0,\"reason\":\"\",\"funName\":\"OnCommandResult\","
                + "\"arguments\":[\"mage\",\"c1\"]}", answer.toString());
        game.unsetAlias("{\"aliasName\":\"hero\",\"categoryValue\":\"-1\"}");
        game.getAllAlias("");
        assertEquals("{\"funName\":\"OnGetAllAliasResult\",\"aliasInfo\":[\"mage\"]}", Game.lastJson().toString());
        game.subscribe("{\"topicName\":\"t1\",\"categoryValue\":\"-1\"}");
        game.subscribe("{\"topicName\":\"t2\",\"categoryValue\":\"c1\"}");
        game.unsubscribe("{\"topicName\":\"t2\",\"categoryValue\":\"c1\"}");
        game.getAllTopic("");
        // t2 was subscribed and unsubscribed with the same category, so only t1 is left.
        assertEquals("{\"funName\":\"OnGetAllTopicResult\",\"topicInfo\":[\"t1\"]}", Game.lastJson().toString());
        game.setUserAccount("{\"accountId\":\"acc\",\"categoryValue\":\"-1\"}");
        Game.idle();
        assertEquals("[\"acc\"]", arguments());
        // Accounts are kept as a string set.
        assertEquals(Collections.singleton("acc"), kept().getStringSet("accounts", null));
    }

    @Test
    public void pauseAcceptTimeAndNotificationsReachThePushService() throws Exception {
        // Pause and resume both write the paused flag, whatever category they get.
        game.pausePush("{\"categoryValue\":\"-1\"}");
        assertTrue(kept().getBoolean("paused", false));
        game.resumePush("{\"categoryValue\":\"c1\"}");
        assertFalse(kept().getBoolean("paused", true));
        game.setAcceptTime("{\"startHout\":8,\"startMin\":0,\"endHour\":22,\"endMin\":30,\"category\":\"-1\"}");
        // Times are kept zero-padded as HH:mm-HH:mm: start 8:00 and end 22:30 give 08:00-22:30.
        assertEquals("08:00-22:30", kept().getString("acceptTime", null));
        game.setLocalNotificationType("{\"notifyType\":3}");
        assertEquals(3, kept().getInt("notifyType", 0));
        Map<String, ?> before = kept().getAll();
        // Each of these three inputs is incomplete or malformed. The preferences must stay exactly
        // as before, so a parse failure writes nothing.
        game.setAcceptTime("{\"startHout\":9}");
        game.pausePush("{bad");
        game.setLocalNotificationType("{}");
        assertEquals(before, kept().getAll());
        game.clearLocalNotificationType("");
        // Clearing removes the key instead of writing a default.
        assertFalse(kept().contains("notifyType"));

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(game, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        notifications.notify(5, notification);
        notifications.notify(6, notification);
        // clearType 0 cancels only notifyId 5; clearType 1 then cancels the rest.
        game.clearNotification("{\"clearType\":0,\"notifyId\":5}");
        assertNull(shadowOf(notifications).getNotification(5));
        assertEquals(1, shadowOf(notifications).size());
        game.clearNotification("{\"clearType\":1}");
        assertEquals(0, shadowOf(notifications).size());
        game.reportMessageClicked("{\"msgid\":\"m1\"}");
        assertEquals("reportMessageClicked m1", Game.lastLog("MiPush"));
    }

    @Test
    public void pushesReachUnityByKind() throws Exception {
        // PushServer.send delivers a message of the named kind, and after idle each kind reaches
        // Unity under its own funName. Unset numeric fields arrive as 0, and absent strings are
        // left out.
        PushServer.send(game, "pass_through", "{\"messageId\":\"m1\",\"content\":\"c\",\"passThrough\":1}");
        Game.idle();
        assertEquals("{\"content\":\"c\",\"messageId\":\"m1\",\"messageType\":0,\"notifyId\":0,\"notifyType\":0,"
                + "\"passThrough\":1,\"funName\":\"ReceivePushThroughMsgResult\"}", Game.lastJson().toString());
        PushServer.send(game, "message", "{\"messageId\":\"m2\",\"title\":\"t\",\"category\":\"cat\",\"notifyId\":4}");
        Game.idle();
        assertEquals("{\"category\":\"cat\",\"messageId\":\"m2\",\"title\":\"t\",\"messageType\":0,\"notifyId\":4,"
                + "\"notifyType\":0,\"passThrough\":0,\"funName\":\"ReceivePushMsgResult\"}", Game.lastJson().toString());
        PushServer.send(game, "arrived", "{\"alias\":\"hero\",\"topic\":\"t1\"}");
        Game.idle();
        // An arrived push reports alias and topic as getAlias and getTopic; a clicked one reports
        // only what it was sent.
        assertEquals("{\"getAlias\":\"hero\",\"getTopic\":\"t1\",\"funName\":\"OnCommandResult\"}", Game.lastJson().toString());
        PushServer.send(game, "clicked", "{\"alias\":\"hero\"}");
        Game.idle();
        assertEquals("{\"getAlias\":\"hero\",\"funName\":\"OnNotificationMessageClickedResult\"}", Game.lastJson().toString());
    }
}
