/*
 * Decides whether a key falls in a bucket range given by a candidate string: the key is hashed to
 * a non-negative long, reduced modulo the candidate's first number, then checked against the other
 * two.
 */
package cn.com.cyvonex.libs.rookieconfig.condidate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VKHashCompare extends VKDefCandidateCompare {

    private static Pattern digitPattern = Pattern.compile("\\d+");

    @Override
    public boolean equals(String key, String candidate) {
        Matcher matcher = digitPattern.matcher(candidate);
        ArrayList<Integer> paramList = new ArrayList<>();
        while (matcher.find()) {
            paramList.add(Integer.parseInt(matcher.group()));
        }
        // Exactly three digit runs are needed: modulus, lower bound, upper bound, both bounds
        // inclusive. For example, candidate "100,0,49" with key "ab" gives hash 3105, and 3105 %
        // 100 = 5, which lies in 0..49, so the result is true.
        if (paramList.size() != 3) {
            throw new IllegalArgumentException("did_hash candidate format is illegal");
        }
        long hash = positiveHash(key);
        hash = hash % paramList.get(0);
        return hash >= paramList.get(1) && hash <= paramList.get(2);
    }

    public static long positiveHash(String x) {
        if (TextUtils.isEmpty(x)) {
            return 0;
        }
        int len = x.length();
        long hash = 0;
        char[] chars = x.toCharArray();
        for (int i = 0; i < len; i++) {
            hash = 31 * hash + chars[i];
        }
        // The base-31 polynomial wraps on overflow, and masking clears the sign bit so the result
        // is never negative.
        return hash & 0x7FFFFFFFFFFFFFFFL;
    }

}
