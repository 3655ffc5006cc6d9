// Stand-in for Taobao Orange: compares a client candidate value with the value a server condition names.
package com.taobao.orange;

public interface ICandidateCompare {
    boolean equals(String clientVal, String serverVal);

    boolean equalsNot(String clientVal, String serverVal);

    boolean greater(String clientVal, String serverVal);

    boolean greaterEquals(String clientVal, String serverVal);

    boolean less(String clientVal, String serverVal);

    boolean lessEquals(String clientVal, String serverVal);
}
