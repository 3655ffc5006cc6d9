/*
 * Static helpers that collect the app version, install id, hardware id, network type and OS
 * version for each APM record.
 */
package com.cyvonex.apm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and app facts that go into every APM record.
 */
public class DeviceUtils {
	private static final String PREFS = "apm_device";
	private static final String KEY_GUID = "guid";

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Returns an empty string both when versionName is missing and when the package lookup
			// throws, so callers never get null.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A random id made on first use and kept for the install.
	 */
	public static synchronized String getGuid(Context context) {
		// synchronized stops two threads in this process from each creating an id on first use.
		// apply updates the in-memory preferences immediately, so the next read sees the id before
		// the disk write finishes.
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String guid = prefs.getString(KEY_GUID, null);
		if (guid == null) {
			guid = CommonUtils.randomId();
			prefs.edit().putString(KEY_GUID, guid).apply();
		}
		return guid;
	}

	public static String getHardwareId() {
		// Joins manufacturer and model with an underscore, for example "Acme" and "X1" become
		// "Acme_X1".
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	/**
	 * "wifi", "mobile", "none", or the type name of another network.
	 */
	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Other connected types return the name reported by NetworkInfo, such as that of an
		// ethernet network.
		return info.getTypeName();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
