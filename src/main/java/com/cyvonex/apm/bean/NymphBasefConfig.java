/*
 * Serializable bean that holds user, service, device, network, page, OS and tracker-version values
 * as plain strings, read and written through its getters and setters. Gson maps each field by its
 * Java name, except apmVersion and vTraceOnlyKey, which have their own JSON keys. No field has a
 * default, so any value that is never set stays null, and a default Gson instance leaves null
 * fields out when it serializes.
 */
package com.cyvonex.apm.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Keep stops shrinking from removing or renaming the class and its members, which matters because
 * Gson finds fields by reflection on their names.
 */
@Keep
public class NymphBasefConfig implements Serializable {

    String userId;
    String serviceId;
    String appVer;
    String hwId;
    String GUID;
    String netType;
    String outsideIp;
    String pageUrl;
    String pageName;
    String osCat;
    String osVer;
    /**
     * Written and read under the JSON key given here, not under apmVersion, so changing this key
     * changes the wire format.
     */
    @SerializedName("_vfeTrackerVersion")
    String apmVersion;
    /**
     * The key has hyphens, so no Java field name could match it, and this annotation is what links
     * it to the field.
     */
    @SerializedName("VTrace-Only-Key")
    String vTraceOnlyKey;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getOutsideIp() {
        return outsideIp;
    }

    public void setOutsideIp(String outsideIp) {
        this.outsideIp = outsideIp;
    }

    public String getvTraceOnlyKey() {
        return vTraceOnlyKey;
    }

    public void setvTraceOnlyKey(String vTraceOnlyKey) {
        this.vTraceOnlyKey = vTraceOnlyKey;
    }

    public String getOsCat() {
        return osCat;
    }

    public void setOsCat(String osCat) {
        this.osCat = osCat;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPageName() {
        return pageName;
    }

    public String getApmVersion() {
        return apmVersion;
    }

    public void setApmVersion(String apmVersion) {
        this.apmVersion = apmVersion;
    }
}
