/*
 * Provides stateless connectivity helpers. pingHost resolves a host and runs one system ping,
 * filling a PingResult with the address, timings and outcome. isUrlReachable and isNetworkProbeOk
 * each make a single HTTP request with 3-second timeouts. The remaining methods read the active
 * network from ConnectivityManager, the GPS provider state or the Wi-Fi SSID. pingHost,
 * isUrlReachable and isNetworkProbeOk block on DNS, sockets or a child process, so they belong off
 * the main thread.
 */
package com.cyvonex.nezha.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.stealthcopter.networktools.IPTools;
import com.cyvonex.nezha.bean.PingResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NetworkUtils2 {

    /**
     * Expects a host name or a literal IP rather than a full URL, because the value goes straight
     * to InetAddress.getByName. A string that includes a scheme fails to resolve and comes back
     * with success false and the exception message.
     */
    public static PingResult pingHost(String url) {
        PingResult pingResult =new PingResult();
        pingResult.setHost(url);
        long start  = System.currentTimeMillis();
        try {
            //获取IP，DNS解析耗时
            InetAddress address = InetAddress.getByName(url);
            //IP地址
            String ip = address.getHostAddress();
            pingResult.setIpAddress(ip);
            // Measures DNS time alone from start: a lookup that finishes at 40 ms gives ipCostTime
            // 40.
            long netIp = System.currentTimeMillis() - start;
            pingResult.setIpCostTime(netIp);
            LogUtils.logDebug("--pingHost--"+url+"--获取IP耗时--"+netIp+"--ip--"+address.getHostAddress());

            //Ping
            String ping = "ping";
            // IPv6 addresses need the ping6 binary. The resolved address, not the name, is passed
            // so the child process does no second lookup.
            if(IPTools.isIPv6Address(address.getHostAddress())){
                ping = "ping6";
            }
            // -c 1 sends a single echo request. waitFor blocks until ping exits and applies no
            // timeout of its own.
            Process p = Runtime.getRuntime().exec(ping+" -c 1 " + address.getHostAddress());
            StringBuilder s = new StringBuilder();
            int status = p.waitFor();
            // Measured from the same start, so pingCostTime includes the DNS time: a lookup done
            // at 40 ms and a ping exit at 95 ms give 95, not 55.
            long timeFinish = System.currentTimeMillis() - start;
            LogUtils.logDebug("--pingHost--ping耗时--"+timeFinish);
            pingResult.setPingCostTime(timeFinish);
            // ping exits with 0 when a reply came back. Any other status returns the result
            // without setting success.
            if (status == 0) {
                s.append(" : success");
                LogUtils.logDebug("--pingHost--"+ s.toString());
                pingResult.setSuccess(true);
                return pingResult;
            }
            s.append(" : failed");
            LogUtils.logDebug("--pingHost--"+ s.toString());
            return pingResult;
        } catch ( MalformedURLException e) {
            e.printStackTrace();
            pingResult.setPingErrorInfo(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            pingResult.setPingErrorInfo(e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            pingResult.setPingErrorInfo(e.getMessage());
        }
        // Reached only after an exception, in which case pingCostTime covers the time until the
        // failure.
        pingResult.setSuccess(false);
        pingResult.setPingCostTime(System.currentTimeMillis() - start);
        return pingResult;
    }




    /**
     * Any 1xx–3xx final status after redirects counts as reachable, so 204 or 301 gives true and
     * 404 or 503 gives false. A bad URL, a failed connect or a 3-second connect or read timeout
     * returns false.
     */
    public static boolean isUrlReachable(String url){
        try{
            URL _url = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            try {
                urlConnection.connect();
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 100 && responseCode < 400) {
                urlConnection.disconnect();
                return true;
            }
            return false;
        }catch(Exception e){
            return false;
        }
    }


    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkProbeOk() {
        // 记录开始时间
        long beginTime = System.currentTimeMillis();
        // Counts only a final status of 200 from the fixed probe URL as success. Any other code
        // falls through to the disconnect below and returns false.
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://www.baidu.com/");
            //连接URL
            connection = (HttpURLConnection) url.openConnection();
            //设置请求方式
            connection.setRequestMethod("GET");
            //设置超时
            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);

            LogUtils.logDebug("探测请求开始----");
            //开始连接
            connection.connect();
            //如果响应码是200
            if (connection.getResponseCode() == 200) {
                LogUtils.logDebug("探测请求数据成功----耗时--" + (System.currentTimeMillis()-beginTime));
                connection.disconnect();
                return true;
            }
        } catch (MalformedURLException e) {
        } catch (ProtocolException e) {
        } catch (IOException e) {
            // MalformedURLException and ProtocolException are IOException subclasses caught first
            // by empty blocks. They skip this log and fall through to the disconnect and the false
            // return below.
            LogUtils.logDebug("探测请求数据失败----耗时--" + (System.currentTimeMillis()-beginTime) + "---"+e.getMessage());
            if (connection != null) {
                connection.disconnect();
            }
            return false;
        }
        /*关闭连接*/
        if (connection != null) {
            connection.disconnect();
        }
        return false;
    }


    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false. Otherwise the result is true when an active network exists
        // and reports isAvailable, which sends no request; isNetworkProbeOk is the method that
        // actually tests with a request.
        boolean isNetAvailable = false;
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络连接管理的对象
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // 判断当前网络是否已经连接
                if (info.isAvailable()) {
                    isNetAvailable = true;
                }
            }
        }
        return isNetAvailable;
    }

    /**
     * 判断移动网络是否可用
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isMobile = false;
        // Returns true only when the active network is the mobile one. With Wi-Fi active this
        // returns false even if mobile data is also up.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return networkInfo.isAvailable();
        }
        return isMobile;
    }

    /**
     * 判断wifi网络是否可用
     */
    public static boolean isWifiNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isWifi = false;
        // Applies the same check for Wi-Fi: any other active type, or no active network, gives
        // false.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return networkInfo.isAvailable();
        }
        return isWifi;
    }

    /**
     * 返回连接的网络的类型：
     * ConnectivityManager.TYPE_MOBILE（2G,3G,4G等连接类型）,
     * ConnectivityManager.TYPE_WIFI,
     * ConnectivityManager.TYPE_ETHERNET，
     * ConnectivityManager.TYPE_XXXX等，无可用网络时返回-1
     */
    public static int getActiveNetworkType(Context context) {
        // Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI, or −1 when there is no
        // active network or it is not available.
        int netType = -1;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            netType = info.getType();
        }
        return netType;
    }

    // 0：无网络或其他类型，1：wifi，2/3/4：移动网络代数
    public static int getNetworkTypeCode(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // No active network gives 0. Unlike getActiveNetworkType, isAvailable is not checked here,
        // so an active but unavailable Wi-Fi still gives 1.
        if (info == null) {
            return 0;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }

        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // In the conditions below, && binds tighter than ||, so the roaming test applies only
            // to LTE, EVDO_0 and CDMA. UMTS while roaming still gives 3, while LTE while roaming
            // falls through to 2.
            if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                return 4;
            } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming()) {
                return 3;
            } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                return 2;
            } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming()) {
                return 2;
            }
            // Every other mobile subtype ends as 2, including LTE while roaming, so the GPRS/EDGE
            // and CDMA branches return the same value as this line.
            return 2;
        }
        // Active types other than Wi-Fi and mobile, such as Ethernet, give 0.
        return 0;

    }

    /**
     * gps是否开启
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is switched on, not whether a location fix is
        // available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取当前wifi 的SSID
     */
    @SuppressLint("MissingPermission")
    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // Returns the SSID exactly as WifiManager gives it, so any quotes around the name are
        // kept.
        String ssid = wifiInfo.getSSID();
        return ssid;
    }


}
