// Stand-in for Taobao Orange: dotted version candidates ("2.9.0" < "2.10"), missing parts count as 0.
package com.taobao.orange.candidate;

public class VersionCompare extends NumberOrder {
    @Override Integer order(String clientVal, String serverVal) {
        try {
            String[] a = clientVal.trim().split("\\.");
            String[] b = serverVal.trim().split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                long x = i < a.length ? Long.parseLong(a[i]) : 0;
                long y = i < b.length ? Long.parseLong(b[i]) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
