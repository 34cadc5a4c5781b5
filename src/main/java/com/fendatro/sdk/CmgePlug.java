/*
 * An Android activity that Unity calls into: it bridges game calls to MiPushClient, to the
 * CmgePlugManager customer-service plugin and to device checks. Each overridden lifecycle callback
 * except finish also goes to GCloudAppLifecycle, after the superclass has handled it. Most bridge
 * methods take a string argument, and many parse it as JSON and read named fields. Query methods
 * build a JSON reply with a funName key and send it to Unity through CallBackUnity. The
 * customer-service calls are posted to the UI thread, and initKf stores the switch value that
 * getThirdSwitch later returns. A static block loads two native libraries when the class is first
 * initialised.
 */
package com.fendatro.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cmge.sdk.plug.CmgeInitResultIml;
import com.cmge.sdk.plug.CmgePlugManager;
import com.cmge.sdk.plug.UserRoleInfo;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.unity3d.player.UnityPlayer;
import com.fendatro.api.WMActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmgePlug extends WMActivity {

    /**
     * Request code for ActivityCompat.requestPermissions. Its result comes back through
     * onRequestPermissionsResult, which only forwards it to GCloudAppLifecycle and does not check
     * the code.
     */
    private final int PermissionRequestCode = 100;
    /**
     * Unity GameObject targeted by CallBackUnityInterface. It is separate from the GameApp object
     * that CallBackUnity and isExistUserCare send to.
     */
    public final String YXCALLBACKOBJECT = "YxmeSDK";
    /**
     * Method on YXCALLBACKOBJECT that receives an empty string when initKf's init callback reports
     * a result other than 1.
     */
    public final String YXCALLBACKMETHOD_LOG = "OnSDKLogResult";

    /*初始化返回的开关值*/
    private int _thirdSwitch = -1;

    /**
     * Sends content to the OnExternCall method of the GameApp object. The replies built below
     * carry a funName key so the receiver can tell them apart. Exceptions are only printed, so the
     * caller never learns that a send failed.
     */
    private void CallBackUnity(String content) {
        try {
            UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like CallBackUnity, but it targets YXCALLBACKOBJECT with a method chosen by the caller, and
     * it logs that method name when the send fails.
     */
    private void CallBackUnityInterface(String interfaceMethod, String content) {
        try {
            UnityPlayer.UnitySendMessage(YXCALLBACKOBJECT, interfaceMethod, content);

        } catch (Exception e) {
            Log.e("Android" , "CallBack Exception:" + interfaceMethod);
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 until an initKf callback reports result 1. After that it returns the thirdSwitch
     * value that callback delivered, which is written on the UI thread.
     */
    public int getThirdSwitch() {
        return this._thirdSwitch;
    }

    /**
     * Default permission set, used when the launching intent carries no permissions extra.
     * RequestPermission then asks only for the entries not yet granted.
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permission = new ArrayList<String>();
        permission.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permission.add(Manifest.permission.RECORD_AUDIO);
        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermission(this, permission, PermissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permissions extra supplied by the launcher replaces the default set; it is not added
        // to it.
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // getStringArrayExtra gives null when the extra is absent, and that case falls back to
        // GCloudSDKRequestDynamicPermissions.
        if (permissions != null) {
            RequestPermission(this, Arrays.asList(permissions), PermissionRequestCode);
        } else {
            GCloudSDKRequestDynamicPermissions();
        }
        // The observer is registered by class name before the onCreate call on the next line, so
        // it is already in place when that call is made.
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each lifecycle override from here on calls the superclass first and then the matching
        // GCloudAppLifecycle method. onDestroy is the only one that also does work of its own.
        super.onActivityResult(requestCode, resultCode, intent);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    protected void onDestroy() {
        // hideKf runs before super.onDestroy, so the plugin is handed the activity before the
        // superclass tears it down. hideKf catches its own exceptions, so the rest of onDestroy
        // still runs if it fails. GCloudAppLifecycle is told last.
        hideKf();
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results, including those for PermissionRequestCode, are only passed on.
        // Nothing in this class reacts to a denied permission.
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void checkManifest(String content){}

    /**
     * Reads the integer notifyType and passes it to MiPushClient. A missing or non-integer field
     * throws, the exception is only printed, and no setting is changed.
     */
    public void setLocalNotificationType(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            int notifyType = jo.getInt("notifyType");
            MiPushClient.setLocalNotificationType(this, notifyType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearLocalNotificationType(String content) {
        MiPushClient.clearLocalNotificationType(this);
    }

    /**
     * Convention shared by the methods that take categoryValue: the string "-1" is sent as a null
     * category, and any other value is passed through. Android's JSONObject.getString coerces
     * numbers, so both {"categoryValue":-1} and {"categoryValue":"-1"} lead to pausePush(this,
     * null).
     */
    public void pausePush(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.pausePush(this, null);
            } else {
                MiPushClient.pausePush(this, jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors pausePush and uses the same "-1" category convention.
     */
    public void resumePush(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.resumePush(this, null);
            } else {
                MiPushClient.resumePush(this, jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNotification(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            // A clearType of 0 clears the single notification whose id is notifyId, and any other
            // integer clears all notifications. notifyId is read only in the 0 case, so it may be
            // absent otherwise.
            if (jo.getInt("clearType") == 0) {
                MiPushClient.clearNotification(this, jo.getInt("notifyId"));
            } else {
                MiPushClient.clearNotification(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAcceptTime(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            String category = jo.getString("category");
            // The category "-1" becomes null before the call. Any other value is used as given.
            if ("-1".equals(category)) {
                category = null;
            }
            // The four time fields come from the keys startHout, startMin, endHour and endMin, and
            // each must be an integer. Any missing key aborts the whole call before MiPushClient
            // is reached.
            MiPushClient.setAcceptTime(this, jo.getInt("startHout"), jo.getInt("startMin"), jo.getInt("endHour"),
                    jo.getInt("endMin"), category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its argument. It copies every alias MiPushClient returns into a JSON array and
     * replies under aliasInfo with funName OnGetAllAliasResult. If the list were null, the loop
     * would throw and no reply would be sent.
     */
    public void getAllAlias(String content) {
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonA = new JSONArray();
            List<String> aliasList = MiPushClient.getAllAlias(this);
            for (String alias : aliasList) {
                jsonA.put(alias);
            }
            json.put("funName", "OnGetAllAliasResult");
            json.put("aliasInfo", jsonA);
            CallBackUnity(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets aliasName with the "-1" category convention. unsetAlias below follows the same shape.
     */
    public void setAlias(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.setAlias(this, jo.getString("aliasName"), null);
            } else {
                MiPushClient.setAlias(this, jo.getString("aliasName"), jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsetAlias(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.unsetAlias(this, jo.getString("aliasName"), null);
            } else {
                MiPushClient.unsetAlias(this, jo.getString("aliasName"), jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to topicName with the "-1" category convention. unsubscribe below follows the
     * same shape.
     */
    public void subscribe(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.subscribe(this, jo.getString("topicName"), null);
            } else {
                MiPushClient.subscribe(this, jo.getString("topicName"), jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.unsubscribe(this, jo.getString("topicName"), null);
            } else {
                MiPushClient.unsubscribe(this, jo.getString("topicName"), jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getAllAlias, replying under topicInfo with funName OnGetAllTopicResult.
     */
    public void getAllTopic(String content) {
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonA = new JSONArray();
            List<String> topicList = MiPushClient.getAllTopic(this);
            for (String topic : topicList) {
                jsonA.put(topic);
            }
            json.put("funName", "OnGetAllTopicResult");
            json.put("topicInfo", jsonA);
            CallBackUnity(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerPush(String content) {
        showLog("------registerPush-begin--------");
        try {
            JSONObject jo = new JSONObject(content);
            // appId and appkey come from the JSON argument. If either key is missing, registration
            // is skipped and only a stack trace is printed.
            MiPushClient.registerPush(this, jo.getString("appId"), jo.getString("appkey"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterPush(String content) {
        showLog("------registerPush-begin--------");
        MiPushClient.unregisterPush(this);
    }

    /**
     * registrationId
     * 
     */
    public String getRegId() {
        // Starts as "unknown", so a caller still gets a marker string when MiPushClient throws. A
        // normal return value, including null, is passed back unchanged.
        String regId = "unknown";
        try {
            regId = MiPushClient.getRegId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regId;
    }

    /**
     * Overload called from Unity, which ignores its argument and replies with funName
     * OnGetPushRegIdResult. JSONObject.put with a null value removes the key, so a null id gives a
     * reply without regId. Unlike getRegId(), it has no "unknown" fallback.
     */
    public void getRegId(String content) {
        showLog("--------getRegId----------begin----");
        try {
            JSONObject json = new JSONObject();
            json.put("regId", MiPushClient.getRegId(this));
            json.put("funName", "OnGetPushRegIdResult");
            CallBackUnity(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportMessageClicked(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            // The message id is read from the key msgid and reported to MiPushClient as clicked.
            MiPushClient.reportMessageClicked(this, jo.getString("msgid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isSupportXMMsgPush(String content) {
        showLog("--------ximi msg push--------------");
    }

    public void setUserAccount(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            // Sets accountId with the "-1" category convention.
            if ("-1".equals(jo.getString("categoryValue"))) {
                MiPushClient.setUserAccount(this, jo.getString("accountId"), null);
            } else {
                MiPushClient.setUserAccount(this, jo.getString("accountId"), jo.getString("categoryValue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDeviceManufacturer(String content) {
        Log.i("Android", "------ manufacturer ------");

        try {
            JSONObject jo = new JSONObject();
            // code 1 plus one value and a funName is the reply shape shared by the device queries
            // below. Each of them swallows exceptions without replying, so a failure gives Unity
            // no answer at all.
            jo.put("code", 1);
            jo.put("manufacturer", Build.MANUFACTURER);
            jo.put("funName", "GetManufacturerInfoResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    public void getHasLightSensor(String content) {
        Log.i("Android", "------ LightSensor ------");

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            // DeviceHelperUtil returns false instead of throwing, so false here covers both "no
            // sensor" and "lookup failed".
            jo.put("lightSensor", DeviceHelperUtil.hasLightSensor(this));
            jo.put("funName", "GetHasLightSensorInfoResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    public void getHasProximitySensor(String content) {
        Log.i("Android", "------ LightSensor ------");

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            // Same reply shape as the light-sensor query, with the proximity result under
            // proximitySensor.
            jo.put("proximitySensor", DeviceHelperUtil.hasProximitySensor(this));
            jo.put("funName", "GetHasProximitySensorInfoResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    public void getIsSimulator(String content) {
        Log.i("Android", "------ Simulator ------");

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            // isSimulator also gives false when its own checks throw, so false means either no
            // match or checks not completed.
            jo.put("simulator", DeviceHelperUtil.isSimulator(this));
            jo.put("funName", "GetSimulatorInfoResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    public void getDeviceBuildInfo(String content) {
        Log.i("Android", "------ device build infos ------");

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            // deviceInfo holds a JSON string, not a nested object, so the receiver has to parse it
            // a second time. It is "unknown" if DeviceHelperUtil failed to build it.
            jo.put("deviceInfo", DeviceHelperUtil.getDeviceBuildInfo(this));
            jo.put("funName", "GetDeviceBuildInfoResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Combines the two sensor checks, the emulator check and the manufacturer into one reply. Its
     * funName, GetDeviceBuildInfosResult, is distinct from the singular GetDeviceBuildInfoResult
     * used above.
     */
    public void getDeviceBuildInfos(String content) {
        Log.i("Android", "------ device build info ------");

        try {
            JSONObject jo = new JSONObject();
            jo.put("code", 1);
            jo.put("lightSensor", DeviceHelperUtil.hasLightSensor(this));
            jo.put("simulator", DeviceHelperUtil.isSimulator(this));
            jo.put("proximitySensor", DeviceHelperUtil.hasProximitySensor(this));
            jo.put("manufacturer", Build.MANUFACTURER);
            jo.put("funName", "GetDeviceBuildInfosResult");
            CallBackUnity(jo.toString());
        } catch (Exception e) {
        }
    }

    public void showLog(String str) {
        Log.i("Android", "---log---:" + "\n" + str);
    }

    /**
     * The init is posted to the UI thread, so initKf returns before init runs and the outcome
     * arrives later through the callback. The plugin is given the Application context and
     * productId as received.
     */
    public void initKf(final String productId) {
        Log.i("Android", "InitKf......");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    CmgePlugManager.getInstance().init(getApplication(), productId, new CmgeInitResultIml() {
                        @Override
                        public void initResult(int result, int thirdSwitch) {
                            Log.i("Android" , "thirdSwitch =" + thirdSwitch);
                            // Result 1 stores thirdSwitch for getThirdSwitch. Any other result
                            // leaves the previous value (initially -1) and sends an empty string
                            // to OnSDKLogResult.
                            if (result == 1) {
                                _thirdSwitch = thirdSwitch;
                            } else {
                                CallBackUnityInterface(YXCALLBACKMETHOD_LOG , "");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("Android" , "InitKf Exception :" + productId);
                    e.printStackTrace();
                }
            }
        });
    }

    public void showKf(final String userData) {
        Log.i("Android", "showKf...........");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    // Every key read below must be present, and vipLevel must be an integer. Any
                    // failure logs the whole userData string and shows nothing.
                    JSONObject pjo = new JSONObject(userData);
                    String userAccount = pjo.getString("userAccount");
                    String userId = pjo.getString("userId");
                    String nickName = pjo.getString("nickName");
                    String serverId = pjo.getString("serverId");
                    String serverName = pjo.getString("serverName");
                    String roleName = pjo.getString("roleName");
                    String roleId = pjo.getString("roleId");
                    String roleLevel = pjo.getString("roleLevel");
                    int vipLevel = pjo.getInt("vipLevel");
                    UserRoleInfo userRoleInfo = new UserRoleInfo(userAccount, userId, nickName, serverId, serverName, roleName, roleId, roleLevel, vipLevel);
                    String gameNum = pjo.getString("gameNum");
                    String gameName = pjo.getString("gameName");
                    String channelName = pjo.getString("channelName");

                    boolean isGrag = pjo.getBoolean("isGrag");
                    // isGrag chooses the overload that also takes dragX and dragY. Those two keys
                    // are read only when isGrag is true, so they may be absent otherwise.
                    if(isGrag){
                        int dragX = pjo.getInt("dragX");
                        int dragY = pjo.getInt("dragY");
                        CmgePlugManager.getInstance().showKf(CmgePlug.this, dragX, dragY, userRoleInfo, gameNum, gameName, channelName);
                    }else{
                        CmgePlugManager.getInstance().showKf(CmgePlug.this, userRoleInfo, gameNum, gameName, channelName);
                    }

                } catch (Exception e) {
                    Log.e("Android" , "showKf Exception :" + userData);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the calling thread, not posted like initKf and showKf, including when called from
     * onDestroy. Exceptions are logged so the caller continues.
     */
    public void hideKf() {
        try {
            Log.i("Android", "hideKf......");
            CmgePlugManager.getInstance().hideKf(this);
        } catch (Exception e) {
            Log.e("Android" , "hideKf Exception......");
            e.printStackTrace();
        }

    }

    public void isNewGCVoice(String content) {
        Log.i("Android", "gvoice package......");
    }

    public void isExistUserCare(String content) {
        // Ignores its argument and always answers userCare true. It sends directly to
        // GameApp.OnExternCall from the UI thread rather than going through CallBackUnity.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userCare", true);
                    json.put("desc","Judge current Apk is Exist UserCare");
                    json.put("funName", "IsSupportUserCare");
                    Log.i("Android", "isExistUserCare ......");
                    UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void userCare(final String content) {
        Log.i("Android", "userCare......");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    // totalCharge must be an integer, and all six keys are required. A failure
                    // logs content and no pay-care view is opened.
                    JSONObject json = new JSONObject(content);
                    String roleId = json.getString("roleId");
                    String roleName = json.getString("roleName");
                    String serverId = json.getString("serverId");
                    String serverName = json.getString("serverName");
                    int totalCharge = json.getInt("totalCharge");
                    String gameNum = json.getString("gameNum");

                    CmgePlugManager.getInstance().showPayCare(CmgePlug.this , roleId , roleName, serverId , serverName , totalCharge , gameNum);
                } catch (Exception e) {
                    Log.e("Android" , "userCare Exception :" + content);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns without doing anything if either argument is null. Otherwise it skips null entries
     * and permissions already granted, then requests the rest in a single call. Example: if only
     * RECORD_AUDIO is already granted, the other two default permissions are requested under code
     * 100. If every entry is granted, no request is made and no result callback follows.
     */
    private void RequestPermission(Activity activity, List<String> permission, int permissionRequestCode) {
        if (activity == null || permission == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < permission.size(); ++i) {
            String item = permission.get(i);
            if (item != null && ContextCompat.checkSelfPermission(activity.getApplicationContext(), item) !=PackageManager.PERMISSION_GRANTED) {
                list.add(item);
            }
        }
        if (list.size() > 0) {
            String[] array = new String[list.size()];
            array = list.toArray(array);
            ActivityCompat.requestPermissions(activity, array,permissionRequestCode);
        }
    }

    // Loads a native library through the GCloud plugin loader, falling back to System.loadLibrary
    static public void loadPluginByReflection(String libName) {
        // Becomes true when the reflective call fails for any reason: a missing class, a missing
        // method, or the load itself throwing. Method.invoke wraps the last case in an
        // InvocationTargetException, which the catch also handles.
        boolean useSysLibraryPath = false;
        try {
            String className = "com.tencent.gcloud.plugin.PluginUtils";
            Class<?> pluginUtils = Class.forName(className);
            Method method = pluginUtils.getDeclaredMethod("loadLibrary", String.class);
            method.invoke(pluginUtils, libName);
        } catch (Exception ex) {
            ex.printStackTrace();
            useSysLibraryPath = true;
        }
        if (useSysLibraryPath) {
            try {
                System.loadLibrary(libName);
            } catch (Exception | UnsatisfiedLinkError ex) {
                ex.printStackTrace();
            }
        }
    }

    static {
        // Runs once, when the class is initialised and before any activity instance exists. It
        // loads TDataMaster before GVoice.
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GVoice");
    }
}
