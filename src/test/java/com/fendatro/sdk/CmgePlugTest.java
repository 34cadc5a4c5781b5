/*
 * Drives CmgePlug, the launcher activity here, through the calls the game makes. It checks what
 * reaches Unity through Game.lastJson and lastUnity, and what lands in the CmgeKf and Android
 * logs. Each test launches a fresh activity under Robolectric. Only the newest message is
 * compared, so every assertion must follow the call that produced it, with no other call in
 * between.
 */
package com.fendatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;


@RunWith(RobolectricTestRunner.class)
public class CmgePlugTest {
    /**
     * A format template: %s becomes true or false for isGrag, which decides whether showKf logs
     * the drag point built from dragX 10 and dragY 20.
     */
    private static final String ROLE = "{\"userAccount\":\"acc\",\"userId\":\"u1\",\"nickName\":\"nick\",\"serverId\":\"s1\","
            + "\"serverName\":\"one\",\"roleName\":\"hero\",\"roleId\":\"r1\",\"roleLevel\":\"12\",\"vipLevel\":3,"
            + "\"gameNum\":\"g1\",\"gameName\":\"game\",\"channelName\":\"chan\",\"isGrag\":%s,\"dragX\":10,\"dragY\":20}";
    /**
     * The text CmgeKf logs for the role in ROLE, followed by gameNum, gameName and channelName;
     * both showKf cases expect it.
     */
    private static final String ROLE_INFO = "UserRoleInfo{userAccount=acc, userId=u1, nickName=nick, serverId=s1, "
            + "serverName=one, roleName=hero, roleId=r1, roleLevel=12, vipLevel=3} g1 game chan";


    @Test
    public void deviceInfoIsRoutedByFunName() throws Exception {
        CmgePlug game = (CmgePlug) Game.launch();
        game.getDeviceManufacturer("");
        // Robolectric's manufacturer is "robolectric". The whole JSON string is compared, so key
        // order (code, value, funName) is part of the contract.
        assertEquals("{\"code\":1,\"manufacturer\":\"robolectric\",\"funName\":\"GetManufacturerInfoResult\"}", Game.lastJson().toString());
        game.getHasLightSensor("");
        assertEquals(false, Game.lastJson().get("lightSensor"));
        assertEquals("GetHasLightSensorInfoResult", Game.lastJson().get("funName"));
        // A light sensor added between two calls flips the answer to true, so the sensor list is
        // read on every call.
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        game.getHasLightSensor("");
        assertEquals(true, Game.lastJson().get("lightSensor"));
        game.getHasProximitySensor("");
        assertEquals(false, Game.lastJson().get("proximitySensor"));
        assertEquals("GetHasProximitySensorInfoResult", Game.lastJson().get("funName"));
        game.getIsSimulator("");
        assertEquals(false, Game.lastJson().get("simulator"));
        assertEquals("GetSimulatorInfoResult", Game.lastJson().get("funName"));
        game.getDeviceBuildInfos("");
        // The combined answer shows the light sensor added above next to the unchanged defaults.
        assertEquals("{\"code\":1,\"lightSensor\":true,\"simulator\":false,\"proximitySensor\":false,"
                + "\"manufacturer\":\"robolectric\",\"funName\":\"GetDeviceBuildInfosResult\"}", Game.lastJson().toString());
        // Once this fingerprint is set the simulator check answers true. getDeviceBuildInfo then
        // carries the flag and the fingerprint inside its nested deviceInfo.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:15");
        game.getIsSimulator("");
        assertEquals(true, Game.lastJson().get("simulator"));
        game.getDeviceBuildInfo("");
        assertEquals("GetDeviceBuildInfoResult", Game.lastJson().get("funName"));
        // deviceInfo arrives as a string holding JSON, so it is parsed a second time.
        JSONObject info = new JSONObject(Game.lastJson().getString("deviceInfo"));
        assertEquals(true, info.get("isSimulator"));
        assertEquals("generic/sdk_gphone/emu:15", info.get("fingerprint"));
    }

    @Test
    public void initKfKeepsTheSwitchOrTellsTheYxObject() throws Exception {
        CmgePlug game = (CmgePlug) Game.launch();
        game.initKf("");
        // An empty key sends an OnSDKLogResult with an empty payload (hence the trailing space)
        // and leaves the switch at -1. "1001" sets it to 0.
        assertEquals("YxmeSDK.OnSDKLogResult ", Game.lastUnity());
        assertEquals(-1, game.getThirdSwitch());
        game.initKf("1001");
        assertEquals(0, game.getThirdSwitch());
    }

    @Test
    public void customerServiceGetsTheRoleAndHidesOnDestroy() throws Exception {
        ActivityController<?> controller = Game.start();
        CmgePlug game = (CmgePlug) controller.get();
        game.showKf(String.format(ROLE, "true"));
        assertEquals("showKf at 10,20 " + ROLE_INFO, Game.lastLog("CmgeKf"));
        game.showKf(String.format(ROLE, "false"));
        assertEquals("showKf " + ROLE_INFO, Game.lastLog("CmgeKf"));
        game.showKf("{}");
        // JSON without the role keys is caught and logged under Android together with the raw
        // argument. Nothing new reaches CmgeKf.
        assertEquals("showKf Exception :{}", Game.lastLog("Android"));
        game.hideKf();
        assertEquals("hideKf", Game.lastLog("CmgeKf"));
        controller.pause().stop().destroy();
        // Destroying the activity hides the view once more, so hideKf is logged twice: once by the
        // explicit call and once on destroy.
        assertEquals(2, Game.logs("CmgeKf").stream().filter("hideKf"::equals).count());
    }

    @Test
    public void userCareShowsThePayCarePage() throws Exception {
        CmgePlug game = (CmgePlug) Game.launch();
        game.userCare("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"one\",\"totalCharge\":600,\"gameNum\":\"g1\"}");
        // The log lists roleId, roleName, serverId, serverName, totalCharge and gameNum, in that
        // order.
        assertEquals("showPayCare r1 hero s1 one 600 g1", Game.lastLog("CmgeKf"));
        game.isExistUserCare("");
        assertEquals(true, Game.lastJson().get("userCare"));
        assertEquals("IsSupportUserCare", Game.lastJson().get("funName"));
    }

    @Test
    public void startAsksOnlyForTheVoicePermissionsNotYetGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is granted before launch, so the launch request, code 100, names only the
        // two permissions still missing.
        ShadowActivity.PermissionsRequest request = shadowOf(Game.launch()).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void probesLog() throws Exception {
        MainActivity game = (MainActivity) Game.launch();
        game.isNewGCVoice("");
        assertEquals("gvoice package......", Game.lastLog("Android"));
        game.setDebugState(true);
        game.isSupportXMMsgPush("");
        // The push check runs only after debug state is on; isNewGCVoice's line is checked before
        // that.
        assertTrue(Game.lastLog("Android").contains("--------ximi msg push--------------"));
    }
}
