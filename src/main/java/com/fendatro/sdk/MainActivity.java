/*
 * Bridges a Unity game to the LY platform SDK. Unity calls public methods such as login, pay, exit
 * and submitUserExtraData, and each one posts its SDK call to the UI thread. Results come back
 * through the one listener registered in initSDK. They reach Unity on two channels: named methods
 * on the YxmeSDK object with a comma-separated text payload, and GameApp.OnExternCall with a JSON
 * string whose funName field names the event. initSDK runs in onCreate, before Unity can call
 * anything else, and most lifecycle callbacks are passed to LYSDK before the superclass sees them.
 */
package com.fendatro.sdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYSDKParam;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CmgePlug{
	
	
	/**
	 * Method names that CallBackUnityInterface invokes on the YxmeSDK Unity object; the Unity side
	 * needs methods with exactly these names for the messages to be handled.
	 */
	public final String CALLBACKMETHOD_INITSDK		= "OnYxInitResult";
	public final String CALLBACKMETHOD_VERIFYSUC	= "OnVerifySucResult";
	public final String CALLBACKMETHOD_LOGINFAIL	= "OnLoginInFailResult";
	public final String CALLBACKMETHOD_PAYSUC		= "OnPaySucResult";
	public final String CALLBACKMETHOD_PAYFAIL		= "OnPayFailResult";
	public final String CALLBACKMETHOD_EXIT			= "OnExitResult";
	public final String CALLBACKMETHOD_LOGINOUT		= "OnLoginOutSucResult";
	
	/**
	 * Gates showLog; it stays false until setDebugState(true) is called.
	 */
	private boolean isDebug = false;
	
	/**
	 * Payloads on this channel are plain strings, mostly a numeric status and a text joined by a
	 * comma, for example "1,..." for success. A failed send is logged with the method name instead
	 * of propagating to the caller.
	 */
	private void CallBackUnityInterface(String methodName, String message)
	{
		try {
			UnityPlayer.UnitySendMessage("YxmeSDK", methodName, message);
		} catch (Exception e) {
			Log.e("Android", "CallBack Exception:" + methodName);
			e.printStackTrace();
		}
	}
	/**
	 * Reads the boolean quitdialog entry from the manifest meta-data. It returns false when the
	 * app has no meta-data, when the key is absent (getBoolean defaults to false) or when the
	 * package lookup fails.
	 */
	private boolean hasQuitDialog()
	{
		boolean quitDialog = false;
		try
		{   
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(
							getPackageName(),
							PackageManager.GET_META_DATA);
			if(appInfo.metaData == null)
				return false;
			quitDialog = appInfo.metaData.getBoolean("quitdialog");  
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return quitDialog;
	}
	/**
	 * 回调unity
	 */
	public void CallBackUnityInterface_new(String message) {
		Log.i("newjuhe", "CallBackUnityInterface :" + message);
		try {
			// Every message on this channel is a JSON object with a funName key that names the
			// event for the receiver.
			UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests GAME_STATUS and IS_TAPTAP_CHANNEL but forwards only GAME_STATUS, as {funName:
	 * onGetGameStatus, gamestatus: ...}. If the SDK passes a null map, nothing is sent and the
	 * game gets no reply.
	 */
	public void OnGetInitParams(String message)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					String[] keys = new String[]{"GAME_STATUS", "IS_TAPTAP_CHANNEL"};
					LYPlatform.getInstance().getInitParams(MainActivity.this, keys, new LYSDKParam.IParamsContent() {
						@Override
						public void getParamsContent(Map<String, String> map) {
							JSONObject json = null;
							if(map != null){
								// A missing key yields null, and JSONObject.put with a null value
								// removes the mapping, so the message then carries only funName.
								String game_status = map.get("GAME_STATUS");
								try 
								{
									json = new JSONObject();
									json.put("funName", "onGetGameStatus");
									json.put("gamestatus", game_status);
									CallBackUnityInterface_new(json.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * The logout outcome arrives asynchronously through onLogout in the initSDK listener, not
	 * here.
	 */
	public void OnLogOutGame(String message)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					LYPlatform.getInstance().logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void OnQueryAntiAddiction(String message)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
	try
	{
		LYPlatform.getInstance().queryAntiAddiction();
	} 
	catch (Exception e)
	{
		e.printStackTrace();
	}
			}
		});
	}
	
	public void OnShowProtocol(String message)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

	try
	{
		// The protocol screen is shown only when LYSDK reports its protocol flag as set; otherwise
		// nothing happens and Unity gets no reply.
		if(LYSDK.getInstance().getIsProtocol())
			LYPlatform.getInstance().showProtocol(MainActivity.this);
	}
	catch (Exception e){
		e.printStackTrace();
	}
			}
		});
	}

	public void OnTotaptapUpdate(String message)
{
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
try
{
	LYPlatform.getInstance().totaptapUpdate(MainActivity.this);
}
catch (Exception e)
{
	e.printStackTrace();
}
		}
	});
}
	
	/**
	 * When the manifest sets quitdialog to true, exit is handed to exitSDK and its outcome comes
	 * back through onExit. Otherwise Unity receives onExitByGame, telling the game that there is
	 * no channel exit dialog, so the game decides how to quit.
	 */
	public void exit()
	{
		try
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if ( !hasQuitDialog()){
						try
						{
							JSONObject json = new JSONObject();
							json.put("funName", "onExitByGame");
							json.put("desc", "渠道无退出框");
							CallBackUnityInterface_new(json.toString());
							return;
						}catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}else {
						 LYPlatform.getInstance().exitSDK();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each switch below ignores codes it does not list, so Unity gets no callback for them.
	 */
	public void initSDK(){
		LYPlatform.getInstance().init(this, new LYInitListener() {
			@Override
			public void onExit(int code) {
				// Code 36 sends "1,..." and code 37 sends "2,..." on OnExitResult; the leading
				// digit is the status Unity reads.
				switch (code){
					case 36:
						CallBackUnityInterface(CALLBACKMETHOD_EXIT, "1,退出成功");
						break;
					case 37:
						CallBackUnityInterface(CALLBACKMETHOD_EXIT, "2,退出失败");
						break;
				}
			}

			@Override
			public void onInitResult(int code, String msg) {
				// The SDK message is appended directly after the status text with no separator.
				switch(code){
					case 1:
						CallBackUnityInterface(CALLBACKMETHOD_INITSDK, "1,初始化成功"+msg);
					break;
					case 2:
						CallBackUnityInterface(CALLBACKMETHOD_INITSDK, "2,初始化失败"+msg);
						break;
				}
			}

			@Override
			public void onLoginResult(int code, UToken userToken) {
				// Code 4 builds an eight-field comma string: isSuc, token, userID, sdkUserID,
				// username, sdkUsername, extension and a constant 1. A null or empty text field
				// becomes unknown, so the field count stays fixed, e.g.
				// "true,abc,1001,unknown,bob,unknown,unknown,1". Code 5 sends a fixed failure
				// text.
				switch (code){
					case 4:
						// If userToken is null, the resulting exception is caught and logged, and
						// Unity receives nothing for this login.
						try {
							String isSucc = String.valueOf(userToken.isSuc());
							String extension = userToken.getExtension()==null||userToken.getExtension().equals("") ? "unknown":userToken.getExtension();//拓展字段
							String sdk_user_id	= userToken.getSdkUserID()==null||userToken.getSdkUserID().equals("") ? "unknown":userToken.getSdkUserID();//渠道用户标识
							String sdk_username = userToken.getSdkUsername()==null||userToken.getSdkUsername().equals("") ? "unknown":userToken.getSdkUsername();//渠道用户名
							String user_id = String.valueOf(userToken.getUserID());//用户标识
							String token = userToken.getToken()==null||userToken.getToken().equals("")? "unknown":userToken.getToken();//token
							String user_name = userToken.getUsername()==null||userToken.getUsername().equals("")?"unknown":userToken.getUsername();//用户名
							String login_result = String.format("%s,%s,%s,%s,%s,%s,%s,%s",
									isSucc,
									token,
									user_id,
									sdk_user_id,
									user_name,
									sdk_username,
									extension,
									"1");
							CallBackUnityInterface(CALLBACKMETHOD_VERIFYSUC, login_result);
						} catch (Exception e) {
							com.ly.sdk.log.Log.e("Android", "Login Exception........");
							e.printStackTrace();
						}
						break;
					case 5:
						CallBackUnityInterface(CALLBACKMETHOD_LOGINFAIL, "登录失败");

						break;
				}
			}

			@Override
			public void onLogout() {
				try
				{
					// Logout is reported only on the JSON channel, as onLogOutSuccess.
					JSONObject json = new JSONObject();
					json.put("funName", "onLogOutSuccess");
					json.put("desc", "注销账号成功");
		      		CallBackUnityInterface_new(json.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPayResult(int code, String msg) {
				// Codes 10, 11, 33 and 34 map to success or to failures prefixed 1, 2 or 3; only
				// code 11 appends the SDK message.
				switch (code) {
					case 10:
						CallBackUnityInterface(CALLBACKMETHOD_PAYSUC, "支付成功");
						break;
					case 11:
						CallBackUnityInterface(CALLBACKMETHOD_PAYFAIL, "1,支付失败 "+msg);
						break;
					case 33:
						CallBackUnityInterface(CALLBACKMETHOD_PAYFAIL, "2,支付取消");
						break;
					case 34:
						CallBackUnityInterface(CALLBACKMETHOD_PAYFAIL, "3,未知错误");
						break;
				}
			}

			@Override
			public void onRealNameResult(LRealNameInfo data) {
				try
				{
					JSONObject json = new JSONObject();
					json.put("funName", "OnRealNameAuthentication");
					json.put("desc", "实名信息");
					json.put("isRealname", data.isRealname());
					json.put("age", data.getAge());
					CallBackUnityInterface_new(json.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onSwitchAccount(UToken userToken) {
				// Only a non-null token with a non-zero user ID is reported. The payload has the
				// same format as a login result and goes to the same OnVerifySucResult method, so
				// Unity handles an account switch like a fresh verification.
				if (userToken != null && 0 != userToken.getUserID()) {
					try {
						String isSucc = String.valueOf(userToken.isSuc());
						String extension = userToken.getExtension() == null || userToken.getExtension().equals("") ? "unknown" : userToken.getExtension();//拓展字段
						String sdk_user_id = userToken.getSdkUserID() == null || userToken.getSdkUserID().equals("") ? "unknown" : userToken.getSdkUserID();//渠道用户标识
						String sdk_username = userToken.getSdkUsername() == null || userToken.getSdkUsername().equals("") ? "unknown" : userToken.getSdkUsername();//渠道用户名
						String user_id = String.valueOf(userToken.getUserID());//用户标识
						String token = userToken.getToken() == null || userToken.getToken().equals("") ? "unknown" : userToken.getToken();//token
						String user_name = userToken.getUsername() == null || userToken.getUsername().equals("") ? "unknown" : userToken.getUsername();//用户名
						String login_result = String.format("%s,%s,%s,%s,%s,%s,%s,%s",
								isSucc,
								token,
								user_id,
								sdk_user_id,
								user_name,
								sdk_username,
								extension,
								"1");
						CallBackUnityInterface(CALLBACKMETHOD_VERIFYSUC, login_result);
					} catch (Exception e) {
						com.ly.sdk.log.Log.e("Android", "Login Exception........");
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The result comes back through onLoginResult. The try covers only posting the Runnable, not
	 * the SDK call that later runs inside it; the same holds for pay and submitUserExtraData.
	 */
	public void login(){
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LYPlatform.getInstance().login(MainActivity.this);
				}
			});
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
		try
		{
			// The SDK gets the result before the superclass; both calls share one try, so an SDK
			// exception also skips super.
			LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

    }

	@Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the listener here means it exists before Unity can trigger login, pay or
        // exit.
        initSDK();
	}

	@Override
	public void onDestroy(){
		// Each lifecycle override from here on forwards to LYSDK first and then to the superclass.
		LYSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent){
		LYSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause(){
		LYSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		LYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart(){
		LYSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onResume(){
		LYSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStart(){
		LYSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onStop(){
		LYSDK.getInstance().onStop();
		super.onStop();
	}

	public void pay(final String jsonData)
	{
		try
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The JSON is converted on the UI thread. A null result is logged with the raw
					// JSON, the SDK is not called, and no pay result reaches Unity.
					PayParams params = JsonDataExchange.GetPayDataByJsonString(jsonData);
					if(params != null){
						LYPlatform.getInstance().pay(MainActivity.this, params);
					}else{
						Log.e("Android", "pay params exception:" + jsonData);
					}
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void setDebugState(boolean state)
	{
		isDebug = state;
	}

	@Override
	public void showLog(String log)
	{
		// Overrides the superclass logging hook; output appears only after setDebugState(true).
		if (isDebug)
		{
			Log.i("Android", log);
		}
	}


	public void submitUserExtraData(final String jsonData)
	{
		try
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Same pattern as pay: a null conversion result is logged with the raw input,
					// and nothing is submitted.
					UserExtraData data = JsonDataExchange.GetUserExtraDataByJsonString(jsonData);
					if(data != null){
						LYPlatform.getInstance().submitExtraData(data);
					}else{
						Log.e("Android", "UserData params exception:" + jsonData);
					}
				}
			});
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
