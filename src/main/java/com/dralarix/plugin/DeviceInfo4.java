/*
 * Collects a snapshot of app, device, battery, network and risk-check data once, in the
 * constructor, into public fields; toJson() serialises them to a JSON string. Most lookups sit in
 * their own try block and fall back to a marker value on failure. The whole collection is also
 * wrapped in one catch-all, so a throw from an unguarded step stops collection there and leaves
 * every later field at its default. Flags are stored as 1 or 0, and truncateArray caps the app and
 * process lists before they are stored.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息数据定义
 */
public class DeviceInfo4 {	
	
	public JSONArray installedApps;// 已安装的app信息
	public JSONArray runningProcesses;// 运行中的app, 只取topN
	public int hasSensors; //sensors信息
    public String manufacturer; //制造商
    public int batteryLevel; //电池电量
    public int batteryScale; //电池电量的基准值
    public int batteryPlugged; //充电状态
	public int isRooted; // root标识位
	public int isEmulator; // 模拟器标识位
	public int targetSdkVersion; //targetSdkVersion
    public int simState;//sim卡状态
    public int sdcardMounted;//是否挂载sdcard
    public String macAddress;//mac地址
    public String ipAddress; //ip地址
    public String appVersion;//应用版本
	public String deviceId; //设备id
	public String cpuSerial;//cpu序列号
	public String packageName; //包名
	public String appName; //应用名称
    public String androidId; //androidId 
    
    /**
     * These flags start at 0, so they stay 0 if collection stops before reaching them.
     */
    public int hasProxy = 0;// 是否有代理
    public int isVpnActive = 0;// 是否有vpn
    public int isDeveloperMode = 0;// 是否开启开发者模式
    public int isMockLocation = 0;// 是否开启虚拟定位
    public int reservedFlag = 0;// 暂未使用
    public int isAccessibilityEnabled = 0;// 是否开启辅助功能
    
	/**
	 * Returns the same array when it is null or holds at most topN items; otherwise returns a new
	 * array of its first topN items, e.g. 20 items with topN 15 give items 0 to 14. If copying
	 * throws, the untouched input is returned, because array is only reassigned after the loop
	 * completes.
	 */
	public static JSONArray truncateArray(JSONArray array, int topN){
		try {
			if(array != null && array.length() > topN){
				JSONArray newArray = new JSONArray();
				for(int i=0; i < topN; i++){
					newArray.put(array.get(i));
				}
				array = newArray;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	public DeviceInfo4(Context context){
		init(context);
	}
	
	private void init(Context context) {
		//--------定义写进json数据中的字段-----------
		//设备基本信息
		try {
			this.packageName = context.getPackageName();
			// Stays "Null" when the label cannot be resolved, for example when the package lookup
			// or getString throws.
			String appNameTemp = "Null";
			try {
				int stringId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
				appNameTemp = context.getString(stringId);
			} catch (Exception e) {}
			this.appName = appNameTemp;
			String appVersionTemp = null;
			try {
				appVersionTemp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {}
			this.appVersion = appVersionTemp;
			//设备id
			this.deviceId = DeviceUtils.getDeviceId(context);
			//cpuSerial
			String cpuSerialTemp = "default";
			// Starts non-null only so the loop body runs; the loop then ends when readLine returns
			// null at the end of the output.
			String readedLine = "";
			try {
				Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
				InputStreamReader ir = new InputStreamReader(process.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				for (; null != readedLine;) {
					readedLine = input.readLine();
					if (null != readedLine && readedLine.indexOf("Serial") > -1) {
						// Keeps the trimmed text after the first colon, e.g. "Serial\t: 12ab"
						// gives "12ab". The value stays "default" if no such line exists, and
						// becomes "exception" if running or reading the command fails.
						cpuSerialTemp = readedLine.substring(readedLine.indexOf(":") + 1, readedLine.length()).trim();
						break;
					}
				}
				input.close();
				process.destroy();
			} catch (Exception ex) {
				cpuSerialTemp = "exception";
			}
			this.cpuSerial = cpuSerialTemp; //cpu序列号
			this.manufacturer = Build.MANUFACTURER; //制造商
			
			//电池信息
			Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));  
		    // Reads the sticky battery broadcast without registering a receiver; the defaults -1,
		    // 0 and 100 apply when an extra is missing. If no intent comes back, the call throws
		    // and collection stops. Level and scale are stored raw, so a percentage is level * 100
		    // / scale, e.g. 45 of 100 gives 45.
		    int batteryPlugged = batteryInfoIntent.getIntExtra("plugged", -1);
			int batteryLevel = batteryInfoIntent.getIntExtra("level", 0);
			int batteryScale = batteryInfoIntent.getIntExtra("scale", 100);
			this.batteryPlugged = batteryPlugged;
			this.batteryLevel = batteryLevel; //电池电量
		    this.batteryScale = batteryScale; //电池电量的基准值
			
		    //targetSdkVersion
		    int targetSdkVersion = -1; //未知
		    // Left at -1 when the application info lookup throws.
		    try {
		    	targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
			} catch (Exception e) {
			}
		    this.targetSdkVersion = targetSdkVersion; //targetSdkVersion
		    
		    //sim卡状态
		    int simState = -1;
		    try {
		    	// Left at -1 if the telephony service is missing or the call throws.
		    	simState = ((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getSimState();
			} catch (Exception e) {
			}
		    this.simState = simState; //sim卡状态
			
		    //是否挂载sdcard
		    boolean sdcardMounted = false;
		    try {
		    	sdcardMounted = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
			} catch (Exception e) {
			}
		    this.sdcardMounted = sdcardMounted ? 1 : 0; //是否挂载sdcard
		    
		    //mac地址
		    this.macAddress = DeviceInfo6.getMacAddress();
		    //ip地址
		    this.ipAddress = DeviceUtils.getIpAddress(context);
		    
		    //app信息，控制长度
		    JSONArray otherAppInfo = AdUtils.getInstalledApps(context);
		    // Only the first 15 installed apps and, below, the first 5 running processes are kept.
		    this.installedApps = truncateArray(otherAppInfo, 15);
		    //运行中的app, 只取topN
		    JSONArray runningProcesses = AdUtils.getRunningProcesses(context);
		    this.runningProcesses = truncateArray(runningProcesses, 5);
		    
		    //sensors信息
		    int hasSensors = 0;
		    try {
		    	SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		        Sensor stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		        // Either step sensor alone gives 1; 0 is left only when both are missing.
		        if(stepCounter != null || stepDetector != null){
		        	hasSensors = 1;
		        }
			} catch (Exception e) {
			}
		    this.hasSensors = hasSensors; //sensors信息
		    
			//androidId
		    this.androidId = DeviceUtils.getAndroidId(context);
			//检查是否模拟器
			this.isEmulator = DeviceInfo.getEmulatorState() != 0 ? 1 : 0;
		    //检查是否root
			boolean isRooted = DeviceRiskChecker.isSystemPropertyMatch() || DeviceRiskChecker.hasSuBinary()? true:false;
			this.isRooted = isRooted ? 1 : 0;

			//--------扩充的字段------------
			//检查是否有代理
			boolean proxy = AdUtils.hasProxy();
			this.hasProxy = proxy ? 1 : 0; 
			//检查是否开启vpn
			boolean vpn = DeviceRiskChecker.isVpnActive(DeviceIdentity.getInstance().getContext());
			this.isVpnActive = vpn ? 1 : 0;
			//是否开启调试模式/开发者模式
			boolean developmentMode = DeviceRiskChecker.isTracerAttached();
			this.isDeveloperMode = developmentMode ? 1 : 0;
			//是否开启虚拟定位
			boolean mockLocation = AdUtils.isMockLocationEnabled();
			this.isMockLocation = mockLocation ? 1 : 0;
			// Always written as 0.
			this.reservedFlag = 0;//暂未使用
			//是否开启辅助功能
			this.isAccessibilityEnabled = DeviceRiskChecker.isAccessibilityEnabled(DeviceIdentity.getInstance().getContext()) ? 1 : 0;
		    
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Builds a fresh JSONObject from the current field values on each call. putOpt skips null
	 * values, so unset string and array fields are left out, while every int field is always
	 * written. The OS SDK level is read at call time rather than stored. Returns null if building
	 * the object throws.
	 */
	public String toJson(){
		String result = null;
		try {
			JSONObject dataObj = new JSONObject();
			dataObj.putOpt(JsonKeys.PACKAGE_NAME, packageName);
			dataObj.putOpt(JsonKeys.APP_NAME, appName);
			dataObj.putOpt(JsonKeys.APP_VERSION, appVersion);
			dataObj.putOpt(JsonKeys.DEVICE_ID, deviceId);
			dataObj.putOpt(JsonKeys.CPU_SERIAL, cpuSerial);
			dataObj.putOpt(JsonKeys.BATTERY_PLUGGED, batteryPlugged);
			dataObj.putOpt(JsonKeys.BATTERY_LEVEL, batteryLevel);
			dataObj.putOpt(JsonKeys.BATTERY_SCALE, batteryScale);
			dataObj.putOpt(JsonKeys.ROOTED, isRooted);
			dataObj.putOpt(JsonKeys.TARGET_SDK_VERSION, targetSdkVersion);
			dataObj.putOpt(JsonKeys.SIM_STATE, simState);
			dataObj.putOpt(JsonKeys.SDCARD_MOUNTED, sdcardMounted);
			dataObj.putOpt(JsonKeys.MAC_ADDRESS, macAddress);
			dataObj.putOpt(JsonKeys.IP_ADDRESS, ipAddress);
			dataObj.putOpt(JsonKeys.EMULATOR, isEmulator);
			dataObj.putOpt(JsonKeys.INSTALLED_APPS, installedApps);
			dataObj.putOpt(JsonKeys.RUNNING_PROCESSES, runningProcesses);
			dataObj.putOpt(JsonKeys.SENSORS, hasSensors);
			dataObj.putOpt(JsonKeys.MANUFACTURER, manufacturer);
			dataObj.putOpt(JsonKeys.OS_SDK_INT, Build.VERSION.SDK_INT);
			dataObj.putOpt(JsonKeys.ANDROID_ID, androidId);
			dataObj.putOpt(JsonKeys.PROXY, hasProxy);
			dataObj.putOpt(JsonKeys.VPN, isVpnActive);
			dataObj.putOpt(JsonKeys.MOCK_LOCATION, isMockLocation);
			dataObj.putOpt(JsonKeys.DEVELOPER_MODE, isDeveloperMode);
			dataObj.putOpt(JsonKeys.RESERVED, reservedFlag);
			dataObj.putOpt(JsonKeys.ACCESSIBILITY, isAccessibilityEnabled);
			result = dataObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
