// Stand-in for Taobao Orange: text candidates, ordered lexicographically.
package com.taobao.orange.candidate;

public class StringCompare extends DefCandidateCompare {
    @Override public boolean greater(String clientVal, String serverVal) {
        return clientVal != null && serverVal != null && clientVal.compareTo(serverVal) > 0;
    }

    @Override public boolean greaterEquals(String clientVal, String serverVal) {
        return clientVal != null && serverVal != null && clientVal.compareTo(serverVal) >= 0;
    }

    @Override public boolean less(String clientVal, String serverVal) {
        return clientVal != null && serverVal != null && clientVal.compareTo(serverVal) < 0;
    }

    @Override public boolean lessEquals(String clientVal, String serverVal) {
        return clientVal != null && serverVal != null && clientVal.compareTo(serverVal) <= 0;
    }
}
