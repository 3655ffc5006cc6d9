/*
 * Holds the analytics endpoints for remote configuration and data upload, together with the
 * project name.
 */
package com.cyvonex.app.sensor.constant;

public class SensorConfig {
    public static final String CONFIG_URL = "http://analytics.example:8007/api/vtrack/config?project=default";
    public static final String DATA_URL = "https://analytics.example/sa?project=universe";
    public static final String PROJECT = "default";
}
