/*
 * Holder for one ping attempt: sequence number, host, resolved IP address, two cost times, error
 * text and a success flag. It measures nothing itself; whoever runs the ping fills it in through
 * the setters.
 */
package com.cyvonex.nezha.bean;

public class PingResult {
    private int seq;
    private String host;
    private String ipAddress;
    /**
     * Stored separately from pingCostTime; nothing here adds the two times together.
     */
    private long ipCostTime;
    private long pingCostTime;
    private String pingErrorInfo;
    /**
     * Defaults to false, so a result that is never marked successful reads as failed.
     */
    private boolean success;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getIpCostTime() {
        return ipCostTime;
    }

    public void setIpCostTime(long ipCostTime) {
        this.ipCostTime = ipCostTime;
    }

    public long getPingCostTime() {
        return pingCostTime;
    }

    public void setPingCostTime(long pingCostTime) {
        this.pingCostTime = pingCostTime;
    }

    public String getPingErrorInfo() {
        return pingErrorInfo;
    }

    public void setPingErrorInfo(String pingErrorInfo) {
        this.pingErrorInfo = pingErrorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
