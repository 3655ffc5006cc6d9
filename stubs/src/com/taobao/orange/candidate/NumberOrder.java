// Stand-in for Taobao Orange: shared ordering of the numeric and version compares.
package com.taobao.orange.candidate;

abstract class NumberOrder extends DefCandidateCompare {
    /** negative, zero or positive; null when either side does not parse */
    abstract Integer order(String clientVal, String serverVal);

    @Override public boolean equals(String clientVal, String serverVal) {
        Integer o = order(clientVal, serverVal);
        return o != null && o == 0;
    }

    @Override public boolean greater(String clientVal, String serverVal) {
        Integer o = order(clientVal, serverVal);
        return o != null && o > 0;
    }

    @Override public boolean greaterEquals(String clientVal, String serverVal) {
        Integer o = order(clientVal, serverVal);
        return o != null && o >= 0;
    }

    @Override public boolean less(String clientVal, String serverVal) {
        Integer o = order(clientVal, serverVal);
        return o != null && o < 0;
    }

    @Override public boolean lessEquals(String clientVal, String serverVal) {
        Integer o = order(clientVal, serverVal);
        return o != null && o <= 0;
    }
}
