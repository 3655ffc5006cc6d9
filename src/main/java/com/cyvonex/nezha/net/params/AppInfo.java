/*
 * Gathers device and app facts from Android system services: device identifiers, package version,
 * network state, display metrics and build fields. ChannelHelper turns these into request
 * parameters. Several getters cache their result in public static fields the first time they find
 * the field empty, and later calls return the cached string without asking the system again.
 * getDeviceId tries a chain of sources in order and falls back to a random UUID. Methods that read
 * package info or network interfaces catch their failures and return "", null, -1 or "-1".
 */
package com.cyvonex.nezha.net.params;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.meituan.android.walle.WalleChannelReader;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * app信息类，主要是通过系统api获取app信息
 */
public class AppInfo {

    /**
     * Lazy caches, each null until its matching getter first runs. Being public, they can be
     * overwritten from anywhere, and the getters then return the overwritten value.
     */
    public static String androidId;
    public static String osVersion;
    public static String sdkVersion;
    public static String model;
    public static String manufacturer;
    public static String osRelease;
    public static String screenSize;

    public AppInfo() {
    }

    /**
     * 获取设备唯一ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tm = null;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The telephony ID is read only when READ_PHONE_STATE is granted. On newer releases the
            // call may still throw SecurityException, and the next fallback is then used.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    deviceId = tm.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        // ANDROID_ID is read fresh here through readAndroidId rather than through getAndroidId, so
        // this step does not fill the cached androidId field.
        if (deviceId == null || "".equals(deviceId)) {
            try {
                deviceId = readAndroidId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (deviceId == null || "".equals(deviceId)) {
            try {
                // Strips colons, for example AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. If
                // getMacAddress2 returns null, replace throws; the catch absorbs that, and
                // deviceId stays null for the UUID step.
                deviceId = getMacAddress2(context).replace(":", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (deviceId == null || "".equals(deviceId)) {
            // The UUID is random on every call, so a device that reaches this step gets a
            // different 32-character ID each time unless the caller stores it.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress2(Context context) {
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni.getName().equalsIgnoreCase("wlan0")) {//获取wifi的默认信息
                    byte[] bytes = ni.getHardwareAddress();
                    // An empty or missing hardware address on wlan0 returns null at once and skips
                    // the WifiManager fallback below.
                    if (bytes == null || bytes.length == 0)
                        return null;

                    StringBuilder builder = new StringBuilder();
                    for (byte b : bytes) {
                        // %02X prints each byte as two uppercase hex digits. Formatter treats a
                        // Byte as unsigned here, so (byte)0xAB prints AB, not a sign-extended
                        // value.
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        // Drops the trailing colon left after the last byte, so six bytes give 17
                        // characters.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    macAddress = builder.toString();
                    break;
                }
            }
        } catch (SocketException e) {
            // 读取失败时改用WifiManager获取
        }
        // Also reached when no interface is named wlan0 or getNetworkInterfaces threw
        // SocketException.
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * 读取ANDROID_ID
     */
    private static String readAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes is a resource id. If the label was given as a plain string, labelRes is 0,
            // getString throws, and the catch turns that into a null return.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * [获取应用程序版本名称信息]
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * [获取应用程序版本号]
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // -1 below marks a failed package lookup, since it is returned only from the catch
            // path.
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * 获取本地IP
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in enumeration order. IPv6
                    // addresses are skipped, and "" means none was found.
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取userAgent
     *
     * @return
     */
    public static String getUserAgent(Context context) {
        // Builds a new WebView on every call just to read its default user agent, so it must run
        // on the UI thread.
        WebView webView = new WebView(context);
        return webView.getSettings().getUserAgentString();
    }

    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID only while the cache is empty, so later calls reuse the first value.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getChannel(Context context) {
        // Reads the channel string that WalleChannelReader finds in the installed package. A null
        // or empty result falls back to the fixed default below, which getChannelCode maps to 277.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "10000a";
    }

    public static String getAppId() {
        return "qimeng-android";
    }

    public static String getPlatform() {
        return "a";
    }

    public static String getAppVersionName(Context context) {
        // Same lookup as getVersionName, but it catches every Exception rather than only
        // NameNotFoundException and returns "" on any failure.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Text form of getVersionCode, so versionCode 42 gives "42" and a failure gives "-1".
     */
    public static String getVersionCodeString(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(pi.versionCode);
        } catch (Exception ignored) {
            return "-1";
        }
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public static String getSdkVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            // Concatenating with "" turns the int into text, so 30 becomes "30".
            sdkVersion = Build.VERSION.SDK_INT + "";
        }
        return sdkVersion;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public static String getOsRelease() {
        if (TextUtils.isEmpty(osRelease)) {
            // Reads the same Build.VERSION.RELEASE as getOsVersion but caches it in its own field.
            osRelease = Build.VERSION.RELEASE;
        }
        return osRelease;
    }

    public static String getScreenSize(Context context) {
        if (TextUtils.isEmpty(screenSize)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Height comes first, so a 2400 by 1080 portrait screen gives "2400_1080". The value
            // is cached on the first call, so a later rotation does not change it.
            screenSize = metrics.heightPixels + "_" + metrics.widthPixels;
        }
        return screenSize;
    }


    public static String getScreenDensity(Context context) {
        // Not cached. The density is a float scale factor turned into text by String.valueOf, for
        // example "2.75".
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return "";
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null)
            return "";
        // Wi-Fi reports "0", and any other active network reports its subtype number as text. ""
        // means there is no connectivity service or no active network.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "0";
        return String.valueOf(info.getSubtype());
    }

    public static String getApnName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return "";
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null)
            return "";

        String type = info.getExtraInfo();
        // A null extra info is returned as "", so this method never returns null.
        if (type == null) return "";
        return type;
    }
}
