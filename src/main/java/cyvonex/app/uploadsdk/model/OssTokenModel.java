/*
 * Read-only holder filled only by reflection-based parsing. Besides the keys, bucket and endpoint,
 * it carries a token string; fields missing from the input stay null.
 */
package cyvonex.app.uploadsdk.model;

/**
 * OSS STS keys, with the bucket and endpoint they are valid for.
 */
public class OssTokenModel {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucket;
    private String endpoint;
    private String token;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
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
}
