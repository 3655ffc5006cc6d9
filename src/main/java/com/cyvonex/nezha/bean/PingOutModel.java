/*
 * Gathers the outcome of a ping check: an int status, a host success flag, a trigger id, a ping
 * type and two PingResult objects. Every field starts as 0, false or null and is filled only
 * through setters. Readers should therefore expect null results wherever a setter was not called.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class PingOutModel {
    private int pingStatus;
    private boolean hostSuccess;
    private String triggerID;
    private String pingType;
    /**
     * PingResult is not imported, so it is a type in this same package.
     */
    private PingResult baiduResult;
    private PingResult hostResult;

    public int getPingStatus() {
        return pingStatus;
    }

    public void setPingStatus(int pingStatus) {
        this.pingStatus = pingStatus;
    }

    public boolean isHostSuccess() {
        return hostSuccess;
    }

    public void setHostSuccess(boolean hostSuccess) {
        this.hostSuccess = hostSuccess;
    }

    public String getTriggerID() {
        return triggerID;
    }

    public void setTriggerID(String triggerID) {
        this.triggerID = triggerID;
    }

    public String getPingType() {
        return pingType;
    }

    public void setPingType(String pingType) {
        this.pingType = pingType;
    }

    public PingResult getBaiduResult() {
        return baiduResult;
    }

    public void setBaiduResult(PingResult baiduResult) {
        this.baiduResult = baiduResult;
    }

    public PingResult getHostResult() {
        return hostResult;
    }

    public void setHostResult(PingResult hostResult) {
        this.hostResult = hostResult;
    }
}
