// Stand-in for Taobao Orange: whole-number candidates.
package com.taobao.orange.candidate;

public class IntCompare extends NumberOrder {
    @Override Integer order(String clientVal, String serverVal) {
        try {
            return Long.compare(Long.parseLong(clientVal.trim()), Long.parseLong(serverVal.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
