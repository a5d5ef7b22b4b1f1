package com.galmeto.kkcommon.struct;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.galmeto.kkcommon.KKCommonApplication;

/** This device, as the app tells the server about it (SendDeviceInfoReq). */
public class DeviceInfo {

	private static DeviceInfo instance;

	/** The Android id, unique per app and device. */
	public String deviceUId;
	public String brand;
	public String model;
	public String osVersion;
	/** The phone's IMEI; the system no longer gives it to apps, so null there. */
	public String imei;
	/** The advertising id; null, no advertising-id service is part of the app. */
	public String oaid;

	@SuppressLint("HardwareIds")
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			DeviceInfo info = new DeviceInfo();
			info.deviceUId = Settings.Secure.getString(KKCommonApplication.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			info.brand = Build.BRAND;
			info.model = Build.MODEL;
			info.osVersion = Build.VERSION.RELEASE;
			instance = info;
		}
		return instance;
	}
}
