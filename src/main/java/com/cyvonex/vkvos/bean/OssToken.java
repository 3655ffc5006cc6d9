/*
 * Read-only holder of an access key id, its secret and a security token. With no setters, only
 * reflection-based parsing fills them; unset fields are null.
 */
package com.cyvonex.vkvos.bean;

/**
 * OSS STS keys carried (as JSON) in the credentials' token.
 */
public class OssToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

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
