/*
 * Read-only payload: no setters exist, so only reflection-based parsing fills the fields. Besides
 * the cloud and its token string, it also carries access key, secret and security token as
 * top-level fields. Any field left out of the source stays null.
 */
package cyvonex.app.uploadsdk.model;

/**
 * Payload of an upload access token: the cloud, where to upload, and the cloud's own token
 * (Qiniu: an upload token; OSS: JSON with the STS keys, see OssTokenModel).
 */
public class AccessTokenModel {
    private String cloud;
    private String bucket;
    private String endpoint;
    private String token;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getCloud() {
        return cloud;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getToken() {
        return token;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
