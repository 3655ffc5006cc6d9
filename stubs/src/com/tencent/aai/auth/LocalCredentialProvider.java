// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): the secret key the client signs with.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
