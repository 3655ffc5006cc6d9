// Stand-in for Taobao Orange: bucket candidates; the server names "modulus_low_high" and the client's value hashes into a bucket.
package com.taobao.orange.candidate;

public class HashCompare extends DefCandidateCompare {
    @Override public boolean equals(String clientVal, String serverVal) {
        if (clientVal == null || serverVal == null) {
            return false;
        }
        String[] parts = serverVal.split("[^0-9]+");
        if (parts.length != 3) {
            return false;
        }
        long bucket = (clientVal.hashCode() & 0x7fffffffL) % Long.parseLong(parts[0]);
        return bucket >= Long.parseLong(parts[1]) && bucket <= Long.parseLong(parts[2]);
    }
}
