/*
 * Pairs each supported cloud with the lowercase name that identifies it; getFactory returns that
 * name.
 */
package cyvonex.app.uploadsdk.enums;

/**
 * Storage clouds the upload SDK can upload through, by the name an access token gives.
 */
public enum SupportFactory {
    OSS("oss"),
    KODO("kodo");

    private final String factory;

    SupportFactory(String factory) {
        this.factory = factory;
    }

    public String getFactory() {
        return factory;
    }
}
