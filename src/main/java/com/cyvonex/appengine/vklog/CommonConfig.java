/*
 * Settings passed to VKAELoggerClient.init: log path, sensor URL, file, sensor and APM levels, a
 * debug flag, a product id and a prefix. The path and URL getters substitute defaults when their
 * values are empty, and each level starts at 4 until a setter or the full constructor replaces it.
 */
package com.cyvonex.appengine.vklog;

import android.text.TextUtils;

public class CommonConfig {
    private String saPrefix;
    private String logPath;
    private String saUrl;
    /**
     * The default of 4 survives only if no setter replaces it; AELogMedusa sets all three levels
     * explicitly.
     */
    private int fileLogLevel = 4;

    private int sensorLogLevel = 4;

    private int apmLogLevel = 4;

    private boolean debugMode;

    /**
     * VKAELoggerClient sets up APM only when this is non-empty; AELogMedusa never sets it, so APM
     * setup is skipped on that path.
     */
    private String productId;

    public CommonConfig() {
    }

    public CommonConfig(String logPath, String saUrl, int fileLogLevel, int sensorLogLevel, int apmLogLevel, String productId, boolean debugMode) {
        this.logPath = logPath;
        this.saUrl = saUrl;
        this.fileLogLevel = fileLogLevel;
        this.sensorLogLevel = sensorLogLevel;
        this.apmLogLevel = apmLogLevel;
        this.debugMode = debugMode;
        this.productId = productId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getProductId() {
        return productId;
    }

    public String getSaPrefix() {
        return saPrefix;
    }

    public void setSaPrefix(String saPrefix) {
        this.saPrefix = saPrefix;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setSaUrl(String saUrl) {
        this.saUrl = saUrl;
    }

    public void setFileLogLevel(int fileLogLevel) {
        this.fileLogLevel = fileLogLevel;
    }

    public void setSensorLogLevel(int sensorLogLevel) {
        this.sensorLogLevel = sensorLogLevel;
    }

    public void setApmLogLevel(int apmLogLevel) {
        this.apmLogLevel = apmLogLevel;
    }

    public String getLogPath() {
        // Falling back to the cache directory needs VKAELoggerClient.init to have stored the
        // Application first, because getDefaultPath reads that context.
        if (TextUtils.isEmpty(logPath)) {
            return VKAELoggerClient.getInstance().getDefaultPath();
        } else {
            return logPath;
        }
    }

    public String getSaUrl() {
        // A null or empty URL yields the built-in default.
        if (TextUtils.isEmpty(saUrl)) {
            return "https://sensorsdata.example/sa?project=universe";
        } else {
            return saUrl;
        }
    }

    public int getFileLogLevel() {
        return fileLogLevel;
    }

    public int getSensorLogLevel() {
        return sensorLogLevel;
    }

    public int getApmLogLevel() {
        return apmLogLevel;
    }
}
