/*
 * CustomCandidateCompare passes the client value first and the server value second.
 */
package cn.com.cyvonex.libs.rookieconfig.condidate;

/**
 * How a client candidate value is compared with the value a server condition names.
 */
public interface IVKCandidateCompare {
    boolean equals(String key, String candidate);
}
