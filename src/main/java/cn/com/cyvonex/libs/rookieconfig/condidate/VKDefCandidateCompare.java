/*
 * TextUtils.equals treats two nulls as equal and a single null as unequal; case matters.
 */
package cn.com.cyvonex.libs.rookieconfig.condidate;

import android.text.TextUtils;

/**
 * Plain text equality.
 */
public class VKDefCandidateCompare implements IVKCandidateCompare {
    @Override
    public boolean equals(String key, String candidate) {
        return TextUtils.equals(key, candidate);
    }
}
