/*
 * Holds shared sensor constants; EVENT_ID is the only field.
 */
package cn.com.cyvonex.baseappfk.sensor;

public class SensorConstants {

    /** 标明属于什么行为 */
    public static final String EVENT_ID = "";

}
