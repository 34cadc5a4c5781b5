/*
 * Bridges a Unity game to Android: Unity calls the public methods, which return device, telephony,
 * Wi-Fi, memory, asset and clipboard values directly or send them back as a string through
 * UnitySendMessage. onCreate caches the system managers in fields, and most getters fall back to a
 * default such as "Unknown", 0 or -1 when a field is still null or a call throws. Notch detection
 * combines manufacturer checks with vendor-specific reflection, system properties or settings. CPU
 * usage is sampled from /proc/stat on a background thread that starts on the first getCpuUsage
 * call and ends once the activity is destroyed. restartApp schedules a relaunch alarm and then
 * kills the process.
 */
package com.fendatro.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WMActivity extends UnityPlayerActivity {
	/**
	 * Log tag shared by the notch and manufacturer checks.
	 */
	private static String TAG = "Notch";
	/**
	 * Feature flag passed to vivo's FtFeature.isFeatureSupport in hasNotchAtVivo.
	 */
	public static int VIVO_NOTCH = 0x00000020;//是否有凹槽
	public static int VIVO_FILLET = 0x00000008;//是否有圆角

	//剪切板
	private ClipboardManager clipboard = null;
	//手机管理器
	private TelephonyManager telManager = null;
	//进程活动管理器
	private ActivityManager activityManager = null;
	//资源管理器
	private AssetManager assetManager = null;
	//WiFi管理器
	private WifiManager wifiManager = null;
	//CPU使用率
	private Thread thread = null;
	/**
	 * Written by the sampler thread and read by getCpuUsage on the caller's thread, hence
	 * volatile; holds a fraction from 0 to 1, or -1 when a sample could not be computed.
	 */
	private volatile double cpuUsage = 0.0;

	//回调到Unity传入的参数
	private void CallBackUnityInterface(String msg) {
		try {
			// Every result goes to the Unity object "GameApp", method "OnExternCall"; send
			// failures are swallowed so callers never see them.
			UnityPlayer.UnitySendMessage("GameApp", "OnExternCall", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//华为手机是否有凹槽
	public static boolean hasNotchAtHuawei(Context context) {
		boolean ret = false;
		if (isHuawei()) {
			try {
				ClassLoader cl = context.getClassLoader();
				// Loaded by reflection; if the class or method is absent, the error is logged and
				// false is returned.
				Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				if (get != null) {
					// The receiver argument is the Class itself, which invoke ignores for a static
					// method.
					ret = (boolean) get.invoke(HwNotchSizeUtil);
				}
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
			} catch (Exception e) {
				Log.e(TAG, "hasNotchAtHuawei Exception");
			}
		}
		return ret;
	}

	//oppo是否有凹槽
	public static boolean hasNotchAtOPPO(Context context) {
		boolean ret = false;
		if (isOppo()) {
			try {
				// Returns true only when the package manager reports this feature name, and only
				// on OPPO devices.
				ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			} catch (Exception e) {
				Log.e(TAG, "hasNotchAtOPPO Exception:" + e.getMessage());
			}
		}
		return ret;
	}

	//vivo是否有凹槽
	public static boolean hasNotchAtVivo(Context context) {
		boolean ret = false;
		if (isVivo()) {
			try {
				ClassLoader classLoader = context.getClassLoader();
				Class FtFeature = classLoader.loadClass("android.util.FtFeature");
				Method method = FtFeature.getMethod("isFeatureSupport", int.class);
				// Asks whether the VIVO_NOTCH bit (0x20) is supported; any reflection failure
				// leaves false.
				ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
			} catch (Exception e) {
				Log.e(TAG, "hasNotchAtVivo Exception");
			}
		}
		return ret;
	}

	//小米是否有凹槽，1有，0没有
	public static int hasNotchAtXiaoMi(String key, Activity activity) {
		int result = 0;
		if (isXiaomi()) {
			try {
				Class<?> spClz = activity.getClassLoader().loadClass("android.os.SystemProperties");
				Method method = spClz.getMethod("getInt", String.class, int.class);
				// Reads an integer system property with default 0, so a missing key gives 0. Only
				// the five listed exceptions are caught; any other exception propagates to the
				// caller.
				result = (int) method.invoke(spClz, key, 0);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isHuawei() {
		boolean b = false;
		try {
			// Both sides are lowercased, so "HUAWEI" or "Huawei" match. A null MANUFACTURER would
			// throw NullPointerException, which is caught and gives false.
			b = "huawei".toLowerCase().equals(Build.MANUFACTURER.toLowerCase());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return b;
	}

	public static boolean isOppo() {
		boolean b = false;
		try {
			b = "oppo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return b;
	}

	public static boolean isVivo() {
		boolean b = false;
		try {
			b = "vivo".toLowerCase().equals(Build.MANUFACTURER.toLowerCase());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return b;
	}

	public static boolean isXiaomi() {
		boolean b = false;
		try {
			// "Xiaomi" lowercases to "xiaomi", so the comparison is case-insensitive like the
			// others.
			b = "Xiaomi".toLowerCase().equals(Build.MANUFACTURER.toLowerCase());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return b;
	}
	

	private void threadTask() {
		// The sampler loops until the activity is destroyed; onDestroy interrupts its sleep.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each round runs one sample, which itself takes at least 50 ms per /proc/stat
				// line, then waits 30 s. An interrupt from onDestroy ends the sleep early; the
				// exception is caught and the loop exits on its next isDestroyed check.
				while (!isDestroyed()) {
					getCPURateDesc();
					try {
						Thread.sleep(30 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	//复制apk里特定文件
	public boolean copyFile(String oldPath, String newPath) throws IOException {
		boolean isOk = false;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			int byteCount = 0;
			// If onCreate has not run, assetManager is null; the NullPointerException is caught
			// and false is returned.
			inputStream = assetManager.open(oldPath);
			fos = new FileOutputStream(newPath);
			byte[] buffers = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((byteCount = inputStream.read(buffers)) != -1) {
				fos.write(buffers, 0, byteCount);
			}
			isOk = true;
		} catch (Exception e) {
			Log.w("Unity", "Copy file " + oldPath + " to " + newPath + " failed: " + e.getMessage());
		} finally {
			// Copy errors only return false, but an IOException from close here propagates to the
			// caller, as the method declares.
			if (inputStream != null) {
				inputStream.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return isOk;
	}

	//复制到粘贴板
	public void copyTextToClipboard(String text) {
		try {
			// Refetches the service and overwrites the shared field that getTextFromClipboard
			// reads.
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("data", text);
			// 将ClipData内容放到系统剪贴板里。
			clipboard.setPrimaryClip(clipData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finish() {
		super.finish();
	}

	//获得唯一的android id
	public String getAndroidId() {
		String androidID = "Unknown";
		try {
			androidID = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return androidID;
	}

	//获得品牌名
	public String getBrandName() {
		String brand = "Unknown";
		try {
			brand = Build.BRAND;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brand;
	}

	//IMEI码
	public String getDeviceId_2() {
		String result = "Unknown";
		try {
			if (telManager != null) {
				// A SecurityException or any other failure leaves "Unknown".
				result = telManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getDeviceId1(String str) {
		String result = "Unknown";
		try {
			if (telManager != null) {
				// str is parsed as the SIM slot index; non-numeric text throws
				// NumberFormatException, which is caught and leaves "Unknown".
				result = telManager.getDeviceId(Integer.parseInt(str));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//手机剩余内存
	public long getFreeMemory() {
		long result = 0;

		try {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			// availMem is in bytes; 0 is returned if activityManager is null or the call fails.
			activityManager.getMemoryInfo(info);

			result = info.availMem;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getImeiId(String indexString) {
		String result = "Unknown";
		try {
			if (telManager != null) {
				// Index 0 uses the no-argument getImei; any other index, e.g. "1", calls
				// getImei(1). A parse failure is silently ignored, leaving "Unknown".
				if (Integer.parseInt(indexString) == 0)//卡一
				{
					result = telManager.getImei();
				} else {
					result = telManager.getImei(Integer.parseInt(indexString));
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	//获得生产厂商名
	public String getManuFacturerName() {
		String strName = "Unknown";
		try {
			strName = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strName;
	}

	//网络类型 GPRS 3G
	public String getNetworkType(String str) {
		// The str argument is ignored; -1 means telManager was null or the call threw.
		int nInter = -1;
		try {
			if (telManager != null) {
				nInter = telManager.getNetworkType();
			}
		} catch (Exception e) {

		}
		return String.valueOf(nInter);
	}

	//获取手机凹槽设置
	public void getNotchSetting(String indexString) {
		Log.i("Android", "getNotchSetting==" + indexString);
		try {
			int state = 0;
			// Xiaomi reads Global "force_black" and Huawei reads Secure "display_notch_status",
			// both defaulting to 0. OPPO, vivo and all other makers get the fixed codes 5, 6 and
			// 7. The state is sent as JSON with funName "GetNotchSettingResult".
			if (isXiaomi()) {
				state = Settings.Global.getInt(getBaseContext().getContentResolver(), "force_black", 0);
			} else if (isHuawei()) {
				state = Settings.Secure.getInt(getBaseContext().getContentResolver(), "display_notch_status", 0);
			} else if (isOppo()) {
				state = 5;
			} else if (isVivo()) {
				state = 6;
			} else {
				state = 7;
			}
			//传值回Unity
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("state", state);
			jsonObj.put("desc", "Get Phone NotchSetting");
			jsonObj.put("funName", "GetNotchSettingResult");
			CallBackUnityInterface(jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获得手机型号
	public String getPhoneModel() {
		return Build.MODEL;
	}

	//获得手机的sim名
	public String getPhoneSIM() {
		String strSim = "unknown";
		try {
			// telManager is not null-checked; a NullPointerException is caught and leaves
			// "unknown".
			strSim = telManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strSim;
	}

	//获得手机运营商名字
	public String getSimOperatorName(String str) {
		String operator = "unknown";
		try {
			if (telManager != null) {
				operator = telManager.getSimOperatorName();
			}
		} catch (Exception e) {

		}
		return operator;
	}

	//获得状态栏高度
	public void getStatusBarHeight(String indexString) {
		Log.i("Android", "getStatusBarHeight==" + indexString);
		try {
			int barHeight = 0;
			// getIdentifier returns 0 when the framework has no such dimen, so barHeight stays 0
			// and 0 is still sent back.
			int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				// 根据资源ID获取响应的尺寸值
				barHeight = getResources().getDimensionPixelSize(resId);
			}
			//传值回Unity
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("barHeight", barHeight);
			jsonobj.put("desc", "Get Phone Bar Height");
			jsonobj.put("funName", "GetBarHeightResult");
			CallBackUnityInterface(jsonobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获得手机的系统版本
	public String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Sends the clipboard's text, or "unknown" when it holds none. The callback is always sent,
	 * even after an exception.
	 */
	public void getTextFromClipboard(String str) {
		String msg = "unknown";
		try {
			// Needs a non-null clipboard field, set in onCreate or copyTextToClipboard, and a
			// text/plain primary clip; otherwise "unknown" is sent.
			if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))//判断剪贴板中的内容是否为文本类型
			{
				// Only the first item of the clip is read.
				msg = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CallBackUnityInterface(msg);
		}
	}

	public String getWlanId(String str) {
		String result = "Unknown";
		try {
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				result = wifiInfo.getMacAddress(); //wlanMAC
			}
		} catch (Exception e) {

		}

		return result;
	}

	//获得CPU使用率
	public void getCPURateDesc() {
		// Takes two snapshots of /proc/stat. Each snapshot sums every space-prefixed number on
		// every line starting with "cpu" into totalTimes and the idle column into idleTimes.
		// Example: first total 1000, idle 600; second total 1100, idle 640; then deltaTotal 100,
		// deltaIdle 40, and the rate is (100-40)/100 = 0.6.
		String path = "/proc/stat";
		long[] totalTimes = {0, 0};
		//空闲时间
		long[] idleTimes = {0, 0};
		int cpuCount = 0;
		Pattern pattern = Pattern.compile(" [0-9]+");
		BufferedReader bReader = null;

		// i == 0 is the first snapshot and i == 1 the second; both arrays are reset at the start
		// of each pass.
		for (int i = 0; i < 2; i++) {
			totalTimes[i] = 0;
			idleTimes[i] = 0;

			try {
				FileReader fr = new FileReader(path);
				bReader = new BufferedReader(fr, 8192);

				int count = 0;

				while (true) {
					String result = bReader.readLine();
					// 第二次采样只读取第一次数到的cpu行数
					if (result == null || (i != 0 && count >= cpuCount)) break;

					if (result.toLowerCase().startsWith("cpu")) {
						count++;
						int k = 0;
						Matcher matcher = pattern.matcher(result);
						while (matcher.find()) {
							try {
								long value = Long.parseLong(matcher.group(0).trim());
								totalTimes[i] += value;
								// The fourth number on a cpu line (k == 3) is the idle time, so
								// idleTimes collects idle ticks while totalTimes collects all ticks.
								if (k == 3) {
									idleTimes[i] += value;
								}
								k++;
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}

					// In the first pass, cpuCount is updated and a 50 ms sleep runs after every
					// line, cpu or not, so the file's line count sets the gap between the two
					// snapshots.
					if (i == 0) {
						cpuCount = count;
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				if (bReader != null) {
					try {
						bReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		double cpuRate = -1;
		try {
			// Both totals must be positive and must differ, so deltaTotal is never zero; otherwise
			// cpuRate stays -1.
			if ((totalTimes[0] > 0 && totalTimes[1] > 0) && (totalTimes[0] != totalTimes[1])) {
				double deltaIdle = idleTimes[1] - idleTimes[0];
				double deltaTotal = totalTimes[1] - totalTimes[0];
				cpuRate = (deltaTotal - deltaIdle) / deltaTotal;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cpuUsage = cpuRate;
	}

	//获得当前CPU使用率值
	public double getCpuUsage() {
		// The first call starts the sampler and returns the current value, 0.0 before any sample
		// finishes. Later values refresh about every 30 s.
		if (thread == null) {

			threadTask();
		}
		return cpuUsage;
	}

	//存在该文件吗
	public boolean isExistAssetFile(String fileName) {
		boolean result = false;

		try {
			// Existence is tested by opening the asset; any failure, including a null
			// assetManager, gives false.
			InputStream inputStream = assetManager.open(fileName);
			result = true;
			inputStream.close();
		} catch (Exception e) {

		}
		return result;

	}

	//有些功能吗
	public boolean isHaveSysFeature(String featureName) {
		boolean result = false;
		try {
			PackageManager packageManager = this.getPackageManager();
			result = packageManager.hasSystemFeature(featureName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isNotchScreen() {
		// Checks are short-circuited in order Xiaomi, Huawei, OPPO, vivo; each vendor check
		// returns false, or 0 for Xiaomi, on other manufacturers. Xiaomi counts only when
		// "ro.miui.notch" equals 1.
		return hasNotchAtXiaoMi("ro.miui.notch", this) == 1 || hasNotchAtHuawei(this) || hasNotchAtOPPO(this) || hasNotchAtVivo(this);
	}

	//是否Root过
	//是否root
	//判断系统中是否存在su
	public boolean isRootDevice() {
		boolean isroot = false;
		try {
			String SUPATH1 = "/system/bin/su";
			String SUPATH2 = "/system/xbin/su";
			// Only these two fixed paths are checked; su elsewhere is not detected.
			boolean hasSu1 = new File(SUPATH1).exists();
			boolean hasSu2 = new File(SUPATH2).exists();
			isroot = hasSu1 || hasSu2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isroot;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Caches the managers used by the getters. If one lookup throws, the fields after it
			// stay null and those getters return their defaults.
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			assetManager = this.getAssets();
			wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			// Interrupting wakes the sampler from its 30 s sleep so it can see isDestroyed and
			// stop.
			thread.interrupt();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//读取apk里特定文件
	public byte[] readFileDataFromAssets(String path) throws IOException {
		byte[] buffer = null;
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(path);
			// The buffer is sized from available() and filled by one read. If open fails, the
			// exception is swallowed and null is returned.
			int length = inputStream.available();

			buffer = new byte[length];
			inputStream.read(buffer);

		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return buffer;
	}

	//重启app
	public void restartApp() {
		try {
			Intent intent = this
					.getPackageManager()
					.getLaunchIntentForPackage(this.getPackageName());

			// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before
			// creating this one.
			PendingIntent restartIntent = PendingIntent.getActivity(
					this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			// A trigger time of 0 on the RTC clock is already past, so the alarm fires as soon as
			// it is set, launching the app's launch intent.
			mgr.set(AlarmManager.RTC, 0, restartIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if the alarm setup above failed: after 4.5 s it finishes the activity and
		// kills the process, and the pending alarm intent is then left to start the app again.
		new Thread() {
			public void run() {
				try {
					sleep(4500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}.start();
	}

}
