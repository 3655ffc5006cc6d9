// Stand-in for Taobao Orange: a client candidate (key, value and how to compare it) that server conditions are matched against.
package com.taobao.orange;

import com.taobao.orange.candidate.DefCandidateCompare;

public class OCandidate {
    public String key;
    public String clientVal;
    public ICandidateCompare compare;

    public OCandidate(String key, String clientVal) {
        this(key, clientVal, DefCandidateCompare.class);
    }

    public OCandidate(String key, String clientVal, Class<? extends ICandidateCompare> compareClass) {
        this.key = key;
        this.clientVal = clientVal;
        try {
            this.compare = (compareClass == null ? DefCandidateCompare.class : compareClass).newInstance();
        } catch (Exception e) {
            this.compare = new DefCandidateCompare();
        }
    }
}
