/*
 * Adapts an IVKCandidateCompare to Orange's compare interface; the compare is set separately and
 * can be replaced.
 */
package cn.com.cyvonex.libs.rookieconfig.condidate;

import com.taobao.orange.ICandidateCompare;

/**
 * Lets Orange match a candidate with the app's own compare: equality goes to it, order never
 * matches.
 */
public class CustomCandidateCompare implements ICandidateCompare {
    private IVKCandidateCompare compare;

    public void setCompare(IVKCandidateCompare compare) {
        this.compare = compare;
    }

    @Override
    public boolean equals(String clientVal, String serverVal) {
        // The client value is passed first. With no compare set, equals is false and so equalsNot
        // is true, even for "a" against "a".
        return compare != null && compare.equals(clientVal, serverVal);
    }

    @Override
    public boolean equalsNot(String clientVal, String serverVal) {
        return !equals(clientVal, serverVal);
    }

    @Override
    public boolean greater(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean greaterEquals(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean less(String clientVal, String serverVal) {
        return false;
    }

    @Override
    public boolean lessEquals(String clientVal, String serverVal) {
        return false;
    }
}
