/*
 * code starts at -1, so a reply that never sets it counts as failed; 204 succeeds and 300 fails.
 */
package cn.com.cyvonex.nymph;

/**
 * Reply of the log servers; code 0 (or a 2xx status) means the upload was taken.
 */
public class NymphResponse {
    public int code = -1;
    public String msg;

    public boolean successed() {
        return code == 0 || (code >= 200 && code < 300);
    }
}
