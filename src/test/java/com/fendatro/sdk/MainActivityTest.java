/*
 * Exercises MainActivity against the LY channel SDK on the test classpath. Each test starts the
 * launcher through Game.start and calls the game-facing methods. It plays the SDK's side by
 * calling the LYInitListener that MainActivity registered. Results are read as Unity messages to
 * YxmeSDK or GameApp, and as entries under the LYSDK, Android and GCloud tags.
 */
package com.fendatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds every key pay reads. Dropping one, as the missing-key test drops vip, makes parsing
     * fail before anything reaches the SDK.
     */
    private static final String PAY = "{\"buyNum\":2,\"coinNum\":60,\"extension\":\"ext\",\"price\":6,\"productId\":\"p1\","
            + "\"productName\":\"gems\",\"productDesc\":\"60 gems\",\"roleID\":\"r1\",\"roleLevel\":12,\"roleName\":\"hero\","
            + "\"serverID\":\"s1\",\"serverName\":\"one\",\"vip\":\"3\",\"payBackUrl\":\"http://127.0.0.1/pay\"}";
    /**
     * roleLevelUpTime is -1 and serverID is numeric. Replacing serverID with a string makes
     * parsing fail.
     */
    private static final String ROLE = "{\"szType\":2,\"coinNum\":100,\"roleCreateTime\":1700000000,\"roleID\":\"r1\","
            + "\"roleName\":\"hero\",\"roleLevel\":12,\"roleLevelUpTime\":-1,\"serverID\":3,\"serverName\":\"one\"}";

    /**
     * Kept so later steps of the same test can drive lifecycle transitions.
     */
    private ActivityController<?> controller;
    private MainActivity game;

    @Before
    public void launch() throws Exception {
        controller = Game.start();
        game = (MainActivity) controller.get();
    }

    /** The listener that MainActivity handed to the SDK's init: how the SDK answers. */
    private static LYInitListener sdk() {
        // Read back from the LYPlatform singleton, so a call on it reaches MainActivity the way an
        // SDK answer would.
        return LYPlatform.getInstance().getInitListener();
    }

    @Test
    public void startInitsTheSdksAndTellsUnity() {
        assertTrue(Game.logs("Android").contains("onProxyCreate begin"));
        assertTrue(Game.logs("YvLoginInit").get(0).startsWith("initApplicationOnCreate com.dratelix.gscqsr.juhe"));
        // Launch leaves exactly one Unity message, the init result with code 1.
        assertEquals(Arrays.asList("YxmeSDK.OnYxInitResult 1,初始化成功"), Game.unity());
    }

    @Test
    public void loginFailsWhileNobodySignsInAndSendsAVerifiedTokenInOrder() {
        game.login();
        // With no SDK answer yet, login at once yields OnLoginInFailResult.
        assertEquals("YxmeSDK.OnLoginInFailResult 登录失败", Game.lastUnity());
        sdk().onLoginResult(4, new UToken(42, "", "hero", null, "tok", "ext"));
        // The empty and null UToken fields both come out as "unknown". The token, id 42, name and
        // extension pass through in a fixed order, ending with 1.
        assertEquals("YxmeSDK.OnVerifySucResult true,tok,42,unknown,hero,unknown,ext,1", Game.lastUnity());
    }

    @Test
    public void switchedAccountIsSentOnlyWithAUserId() {
        sdk().onSwitchAccount(null);
        sdk().onSwitchAccount(new UToken(0, "s7", "u", "su", "t", "e"));
        // A null token and a token with user id 0 both send nothing, so only the init message is
        // present.
        assertEquals(1, Game.unity().size());
        sdk().onSwitchAccount(new UToken(7, "s7", "u", "su", "t", "e"));
        assertEquals("YxmeSDK.OnVerifySucResult true,t,7,s7,u,su,e,1", Game.lastUnity());
    }

    @Test
    public void logOutTellsTheGame() {
        game.OnLogOutGame("");
        assertEquals("GameApp.OnExternCall {\"funName\":\"onLogOutSuccess\",\"desc\":\"注销账号成功\"}", Game.lastUnity());
    }

    @Test
    public void payHandsOnEveryValueAndReportsEachAnswer() {
        game.pay(PAY);
        // The LYSDK line shows the key renaming on the way to the SDK: roleID to roleId, serverID
        // to serverId, payBackUrl to payNotifyUrl.
        assertEquals("pay PayParams{buyNum=2, coinNum=60, extension=ext, price=6, productId=p1, productName=gems, "
                + "productDesc=60 gems, roleId=r1, roleLevel=12, roleName=hero, serverId=s1, serverName=one, vip=3, "
                + "payNotifyUrl=http://127.0.0.1/pay}", Game.lastLog("LYSDK"));
        // pay answers failure code 1 with "unpaid" until the SDK calls back. The result codes then
        // map 10 to success, 33 to failure code 2 and 34 to failure code 3.
        assertEquals("YxmeSDK.OnPayFailResult 1,支付失败 unpaid", Game.lastUnity());
        sdk().onPayResult(10, "");
        assertEquals("YxmeSDK.OnPaySucResult 支付成功", Game.lastUnity());
        sdk().onPayResult(33, "");
        assertEquals("YxmeSDK.OnPayFailResult 2,支付取消", Game.lastUnity());
        sdk().onPayResult(34, "");
        assertEquals("YxmeSDK.OnPayFailResult 3,未知错误", Game.lastUnity());
    }

    @Test
    public void payWithAMissingKeyIsLoggedAndNothingIsPaid() {
        game.pay(PAY.replace("\"vip\":\"3\",", ""));
        // The exception is logged under Android, no pay line reaches LYSDK, and Unity still holds
        // only the init message.
        assertTrue(Game.lastLog("Android").startsWith("pay params exception:"));
        assertFalse(Game.lastLog("LYSDK").startsWith("pay"));
        assertEquals(1, Game.unity().size());
    }

    @Test
    public void roleDataReachesTheSdkAndBadJsonSendsNothing() {
        game.submitUserExtraData(ROLE);
        assertEquals("submitExtraData UserExtraData{dataType=2, moneyNum=100, roleCreateTime=1700000000, roleID=r1, "
                + "roleName=hero, roleLevel=12, roleLevelUpTime=0, serverID=3, serverName=one}", Game.lastLog("LYSDK"));
        game.submitUserExtraData(ROLE.replace("\"serverID\":3", "\"serverID\":\"three\""));
        assertTrue(Game.lastLog("Android").startsWith("UserData params exception:"));
        // A count of one proves the malformed second call never reached submitExtraData.
        assertEquals(1, Game.logs("LYSDK").stream().filter(log -> log.startsWith("submitExtraData")).count());
    }

    @Test
    public void exitUsesTheSdkDialogOnlyWhenQuitdialogIsTrue() throws Exception {
        game.exit();
        // The default meta-data sends exit through the SDK, which answers OnExitResult. With
        // quitdialog set to false, or removed, the game is told to exit by itself, so exitSDK is
        // logged only once.
        assertEquals("YxmeSDK.OnExitResult 1,退出成功", Game.lastUnity());
        String byGame = "GameApp.OnExternCall {\"funName\":\"onExitByGame\",\"desc\":\"渠道无退出框\"}";
        Game.metaData().putBoolean("quitdialog", false);
        game.exit();
        assertEquals(byGame, Game.lastUnity());
        Game.metaData().remove("quitdialog");
        game.exit();
        assertEquals(byGame, Game.lastUnity());
        assertEquals(1, Game.logs("LYSDK").stream().filter("exitSDK"::equals).count());
    }

    @Test
    public void initParamsSendTheGameStatusWhenTheSdkHasOne() throws Exception {
        game.OnGetInitParams("");
        // Without GAME_STATUS the answer holds only funName; with it, the string value is added as
        // gamestatus.
        assertEquals("GameApp.OnExternCall {\"funName\":\"onGetGameStatus\"}", Game.lastUnity());
        Game.metaData().putString("GAME_STATUS", "2");
        game.OnGetInitParams("");
        assertEquals("GameApp.OnExternCall {\"funName\":\"onGetGameStatus\",\"gamestatus\":\"2\"}", Game.lastUnity());
    }

    @Test
    public void antiAddictionQuerySendsTheRealNameAnswer() {
        game.OnQueryAntiAddiction("");
        assertEquals("GameApp.OnExternCall {\"funName\":\"OnRealNameAuthentication\",\"desc\":\"实名信息\","
                + "\"isRealname\":false,\"age\":0}", Game.lastUnity());
        sdk().onRealNameResult(new LRealNameInfo(true, 20));
        assertTrue(Game.lastUnity().endsWith("\"isRealname\":true,\"age\":20}"));
    }

    @Test
    public void protocolShowsOnlyWhenTheSdkHasItOn() throws Exception {
        game.OnShowProtocol("");
        assertFalse(Game.logs("LYSDK").contains("showProtocol"));
        // The LY_PROTOCOL meta-data flag gates showProtocol; OnTotaptapUpdate is logged either
        // way.
        Game.metaData().putBoolean("LY_PROTOCOL", true);
        game.OnShowProtocol("");
        assertTrue(Game.logs("LYSDK").contains("showProtocol"));
        game.OnTotaptapUpdate("");
        assertEquals("totaptapUpdate", Game.lastLog("LYSDK"));
    }

    @Test
    public void showLogLogsOnlyInDebugState() {
        game.showLog("first");
        game.setDebugState(true);
        game.showLog("second");
        // "first" was never logged, because debug state was off when showLog ran.
        assertFalse(Game.logs("Android").contains("first"));
        assertTrue(Game.logs("Android").contains("second"));
    }

    @Test
    public void lifecycleReachesTheChannelSdkAndGCloud() {
        // Pause, stop, restart (which brings start), resume and a new intent fire each forwarding
        // hook once before destroy.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        game.onActivityResult(1, 2, null);
        game.onRequestPermissionsResult(100, new String[]{"p"}, new int[]{0});
        controller.pause().stop().destroy();
        // The two SDKs name the permission hook differently, and arrays appear in Arrays.toString
        // form.
        assertTrue(Game.logs("LYSDK").containsAll(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent Intent { act=again }", "onActivityResult 1 2 null", "onRequestPermissionResult 100 [p] [0]", "onDestroy")));
        assertTrue(Game.logs("GCloud").containsAll(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent Intent { act=again }", "onActivityResult 1 2 null", "onRequestPermissionsResult 100 [p] [0]", "onDestroy")));
    }
}
