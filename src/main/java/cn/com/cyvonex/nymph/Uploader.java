/*
 * Carries the identity of an upload: six package-visible final values, set once in the constructor
 * and never changed. Any of them may be null as given.
 */
package cn.com.cyvonex.nymph;

/**
 * Uploads the full business log files of one user and device, one request per file.
 */
public class Uploader extends BusinessReport {
    final String userId;
    final String serviceId;
    final String deviceId;
    final String guid;
    final String ip;
    final String appVersion;

    public Uploader(String userId, String serviceId, String deviceId, String guid, String ip, String appVersion) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.guid = guid;
        this.ip = ip;
        this.appVersion = appVersion;
    }
}
