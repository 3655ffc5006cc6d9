// Stand-in for Taobao Orange: plain text equality; order comparisons never match.
package com.taobao.orange.candidate;

import com.taobao.orange.ICandidateCompare;

public class DefCandidateCompare implements ICandidateCompare {
    @Override public boolean equals(String clientVal, String serverVal) {
        return clientVal != null && clientVal.equals(serverVal);
    }

    @Override public boolean equalsNot(String clientVal, String serverVal) {
        return !equals(clientVal, serverVal);
    }

    @Override public boolean greater(String clientVal, String serverVal) {
        return false;
    }

    @Override public boolean greaterEquals(String clientVal, String serverVal) {
        return false;
    }

    @Override public boolean less(String clientVal, String serverVal) {
        return false;
    }

    @Override public boolean lessEquals(String clientVal, String serverVal) {
        return false;
    }
}
