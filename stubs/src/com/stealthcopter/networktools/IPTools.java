// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools): address checks of IPTools.
package com.stealthcopter.networktools;

import java.util.regex.Pattern;

public class IPTools {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    private static final Pattern IPV6_STD = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    private static final Pattern IPV6_COMPRESSED = Pattern.compile(
            "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");

    private IPTools() {
    }

    public static boolean isIPv4Address(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isIPv6Address(String address) {
        if (address == null) {
            return false;
        }
        int zone = address.indexOf('%');
        String plain = zone >= 0 ? address.substring(0, zone) : address;
        return IPV6_STD.matcher(plain).matches() || IPV6_COMPRESSED.matcher(plain).matches();
    }
}
