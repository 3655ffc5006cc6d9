/*
 * Holds one Orange candidate: a key, its value and the comparator class used to match it, which
 * ConfigAdapter.toOCandidate later turns into an OCandidate. The key must be non-empty and the
 * comparator non-null; the value may be null.
 */
package cn.com.cyvonex.libs.rookieconfig;

import android.text.TextUtils;

import cn.com.cyvonex.libs.rookieconfig.condidate.IVKCandidateCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKStringCompare;

public class CandidateConfig {
    private String key;
    private String value;

    private Class<? extends IVKCandidateCompare> compareClass;


    /**
     * Defaults the comparator to VKStringCompare.
     */
    public CandidateConfig(String key, String value) {
        this(key, value, VKStringCompare.class);
    }

    public CandidateConfig(String key, String value, Class<? extends IVKCandidateCompare> compareClass) {
        if (TextUtils.isEmpty(key) || compareClass == null) {
            throw new IllegalArgumentException("key or compare is null");
        }
        this.key = key;
        this.value = value;
        this.compareClass = compareClass;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Class<? extends IVKCandidateCompare> getCompareClass() {
        return compareClass;
    }
}
