/*
 * One network-quality sample, built by ReportService.cacheVideoInfo and sent in the report's
 * networkReportDTOList. The short field names are the JSON keys the H5 page reads, so renaming any
 * field changes the payload. ts holds local epoch milliseconds at the moment of receipt. Each int
 * metric is 0 when the SDK value was missing or unparseable, so a 0 can mean either a real zero or
 * no data.
 */
package com.cyvonex.appengine.reportservice.entity;

import androidx.annotation.Keep;

@Keep
public class VideoDataBean {

    /**
     * ts : 时间戳
     * uid : uid
     * asKbps : 音频发送比特流
     * arKbps : 音频接收比特流
     * vsKbps : 视频发送比特流
     * vrKbps : 视频接收比特流
     * veKbps : 视频编码比特流
     * vdKbps : 视频解码比特流
     * veFps : 视频编码帧率
     * vdFps : 视频解码帧率
     * vcFps : 视频采集帧率
     * vrFps : 视频渲染帧率
     * rtt : 服务器rtt
     * cabrtt : 客户端ABRTT
     * vrLostRate : 视频 下行  丢包率
     * epcprtt : 远点端平均耗时
     * ceprtt : 远点端耗时
     */

    private long ts;
    /**
     * Taken as-is from the SDK string and may be null, in which case Gson leaves the key out.
     */
    private String uid;
    /**
     * Whole kilobits per second, after the unit text has been stripped.
     */
    private int asKbps;
    private int arKbps;
    private int vsKbps;
    private int vrKbps;
    private int veKbps;
    private int vdKbps;
    /**
     * Whole frames per second.
     */
    private int veFps;
    private int vdFps;
    private int vcFps;
    private int vrFps;
    /**
     * Milliseconds, like cabrtt, epcprtt and ceprtt.
     */
    private int rtt;
    private int cabrtt;
    /**
     * A fraction, not a percentage: "2.5%" is stored as 0.025.
     */
    private double vrLostRate;
    private int epcprtt;
    private int ceprtt;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAsKbps() {
        return asKbps;
    }

    public void setAsKbps(int asKbps) {
        this.asKbps = asKbps;
    }

    public int getArKbps() {
        return arKbps;
    }

    public void setArKbps(int arKbps) {
        this.arKbps = arKbps;
    }

    public int getVsKbps() {
        return vsKbps;
    }

    public void setVsKbps(int vsKbps) {
        this.vsKbps = vsKbps;
    }

    public int getVrKbps() {
        return vrKbps;
    }

    public void setVrKbps(int vrKbps) {
        this.vrKbps = vrKbps;
    }

    public int getVeKbps() {
        return veKbps;
    }

    public void setVeKbps(int veKbps) {
        this.veKbps = veKbps;
    }

    public int getVdKbps() {
        return vdKbps;
    }

    public void setVdKbps(int vdKbps) {
        this.vdKbps = vdKbps;
    }

    public int getVeFps() {
        return veFps;
    }

    public void setVeFps(int veFps) {
        this.veFps = veFps;
    }

    public int getVdFps() {
        return vdFps;
    }

    public void setVdFps(int vdFps) {
        this.vdFps = vdFps;
    }

    public int getVcFps() {
        return vcFps;
    }

    public void setVcFps(int vcFps) {
        this.vcFps = vcFps;
    }

    public int getVrFps() {
        return vrFps;
    }

    public void setVrFps(int vrFps) {
        this.vrFps = vrFps;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getCabrtt() {
        return cabrtt;
    }

    public void setCabrtt(int cabrtt) {
        this.cabrtt = cabrtt;
    }

    public double getVrLostRate() {
        return vrLostRate;
    }

    public void setVrLostRate(double vrLostRate) {
        this.vrLostRate = vrLostRate;
    }

    public int getEpcprtt() {
        return epcprtt;
    }

    public void setEpcprtt(int epcprtt) {
        this.epcprtt = epcprtt;
    }

    public int getCeprtt() {
        return ceprtt;
    }

    public void setCeprtt(int ceprtt) {
        this.ceprtt = ceprtt;
    }
}
