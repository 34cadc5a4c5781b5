/*
 * Tests WMActivity's device queries and utilities. Before each call it shapes Robolectric's shadow
 * services: telephony, clipboard, activity manager, package manager, settings and alarms. Some
 * results reach Unity as GameApp.OnExternCall messages, read through Game; others are plain return
 * values.
 */
package com.fendatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fendatro.api.WMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WMActivityTest {
    private WMActivity game;

    @Before
    public void launch() throws Exception {
        game = (WMActivity) Game.launch();
    }

    private ShadowTelephonyManager telephony() {
        // The activity's telephony shadow, used to set the ids and operator values that the
        // getters then return.
        return shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void clipboardTextReachesUnityWhoeverCopiedIt() {
        game.getTextFromClipboard("");
        // An empty clipboard answers "unknown". Text copied by another source, or by
        // copyTextToClipboard, comes back as is.
        assertEquals("GameApp.OnExternCall unknown", Game.lastUnity());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("other app", "from elsewhere"));
        game.getTextFromClipboard("");
        assertEquals("GameApp.OnExternCall from elsewhere", Game.lastUnity());
        game.copyTextToClipboard("from the game");
        game.getTextFromClipboard("");
        assertEquals("GameApp.OnExternCall from the game", Game.lastUnity());
    }

    @Test
    public void identityIsTheDevices() {
        // Android hands System's android_id on to Secure; Robolectric keeps the two tables apart.
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", game.getAndroidId());
        assertEquals(Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.VERSION.RELEASE,
                game.getBrandName() + game.getManuFacturerName() + game.getPhoneModel() + game.getSysVersion());
        ShadowTelephonyManager telephony = telephony();
        telephony.setDeviceId("dev0");
        telephony.setDeviceId(1, "dev1");
        telephony.setImei("imei0");
        telephony.setImei(1, "imei1");
        // Slot arguments are strings: "0" and "1" pick slots, and a non-numeric one gives
        // "Unknown". getDeviceId_2 returns the default slot's id.
        assertEquals("dev0 dev1 imei0 imei1 Unknown", String.join(" ", game.getDeviceId_2(), game.getDeviceId1("1"),
                game.getImeiId("0"), game.getImeiId("1"), game.getImeiId("first")));
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        // Compared against what WifiManager reports, not against a fixed address.
        assertEquals(wifi.getConnectionInfo().getMacAddress(), game.getWlanId(""));
    }

    @Test
    public void telephonyReportsTypeSimAndOperator() {
        ShadowTelephonyManager telephony = telephony();
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setSimOperator("46000");
        telephony.setSimOperatorName("CMCC");
        // NETWORK_TYPE_LTE is 13, so the type comes back as that number in text.
        assertEquals("13 46000 CMCC", String.join(" ", game.getNetworkType(""), game.getPhoneSIM(), game.getSimOperatorName("")));
    }

    @Test
    public void memoryAndCpuAreSampled() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // getFreeMemory returns availMem exactly as set on the shadow.
        assertEquals(123456789L, game.getFreeMemory());
        // The reading is 0.0 until getCPURateDesc has sampled; after that it is a share between 0
        // and 1.
        assertEquals(0.0, game.getCpuUsage(), 0);
        game.getCPURateDesc();
        double busy = game.getCpuUsage();
        assertTrue(busy + " is a share", busy >= 0 && busy <= 1);
    }

    @Test
    public void notchSettingAndBarHeightByMaker() throws Exception {
        // These settings give the manufacturer-specific branches values to read.
        Settings.Global.putInt(game.getContentResolver(), "force_black", 1);
        Settings.Secure.putInt(game.getContentResolver(), "display_notch_status", 2);
        String[] makers = {"Xiaomi", "HUAWEI", "OPPO", "vivo", "robolectric"};
        // The i-th manufacturer must produce the i-th state code. For example, the first gives 1,
        // and Robolectric's default manufacturer gives 7.
        int[] states = {1, 2, 5, 6, 7};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            game.getNotchSetting("");
            assertEquals(states[i], Game.lastJson().getInt("state"));
            assertEquals("GetNotchSettingResult", Game.lastJson().get("funName"));
        }
        assertFalse(game.isNotchScreen());
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The feature flag alone does not make isNotchScreen true while Robolectric's manufacturer
        // is set; it takes the manufacturer and the flag together.
        assertFalse(game.isNotchScreen());
        ShadowBuild.setManufacturer("OPPO");
        assertTrue(WMActivity.isOppo() && !WMActivity.isVivo() && game.isNotchScreen());
        game.getStatusBarHeight("");
        assertEquals("GetBarHeightResult", Game.lastJson().get("funName"));
        // Any positive height passes.
        assertTrue(Game.lastJson().getInt("barHeight") > 0);
    }

    @Test
    public void assetsAreReadAndCopied() throws Exception {
        assertTrue(game.isExistAssetFile("hello.txt"));
        assertFalse(game.isExistAssetFile("missing.txt"));
        // The asset's bytes come back whole, trailing newline included. A missing asset gives
        // null, not an exception.
        assertArrayEquals("hello asset\n".getBytes(), game.readFileDataFromAssets("hello.txt"));
        assertNull(game.readFileDataFromAssets("missing.txt"));
        File copy = new File(game.getFilesDir(), "copy.txt");
        assertTrue(game.copyFile("hello.txt", copy.getPath()));
        assertEquals("hello asset\n", new String(Files.readAllBytes(copy.toPath())));
        // copyFile reports false for a missing asset.
        assertFalse(game.copyFile("missing.txt", copy.getPath() + "2"));
    }

    @Test
    public void systemFeaturesAndRoot() {
        shadowOf(game.getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        assertTrue(game.isHaveSysFeature("android.hardware.nfc"));
        assertFalse(game.isHaveSysFeature("android.hardware.none"));
        // The Robolectric device is not reported as rooted.
        assertFalse(game.isRootDevice());
    }

    @Test
    public void restartSetsTheLaunchAlarmThenEndsTheProcess() throws Exception {
        game.restartApp();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // restartApp schedules an alarm whose PendingIntent starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // The process is killed after restartApp returns, so the test polls up to 100 times, 100
        // ms apart, about ten seconds in all.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(100);
        }
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
