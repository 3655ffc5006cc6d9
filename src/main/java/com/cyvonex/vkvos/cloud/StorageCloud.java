/*
 * Lists the supported storage providers, each with a lookup value and a display title.
 */
package com.cyvonex.vkvos.cloud;

public enum StorageCloud {
    kodo("kodo", "七牛云"),
    oss("oss", "阿里云"),
    cos("cos", "腾讯云");
    private final String value, title;

    StorageCloud(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public final String getValue() {
        return value;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Linear search by value; it returns null for an unknown value or a null input, since
     * equals(null) is false.
     */
    public static StorageCloud of(String value) {
        for (StorageCloud storageCloud : StorageCloud.values()) {
            if (storageCloud.value.equals(value)) {
                return storageCloud;
            }
        }
        return null;
    }

}
