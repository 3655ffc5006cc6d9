/*
 * Gson target for the JSON string that the video SDK sends under "params" in a "reportData" call.
 * Each metric is kept as text with its unit, in forms such as "350 Kbps", "15 fps", "40 ms" or
 * "2.5%". ReportService.cacheVideoInfo strips the units, parses the values and copies them into a
 * VideoDataBean. Gson matches JSON keys to these field names exactly, case included, so
 * ClientABRTT, EPCPRTT and ClientEPRTT must keep their capitals.
 */
package com.cyvonex.appengine.reportservice.entity;

import androidx.annotation.Keep;

@Keep
public class VMPushVideoInfoBean {

    /**
     * Copied unchanged into the sample's uid.
     */
    private String uid;
    /**
     * Bit rates are read with the "Kbps" suffix removed. Any other unit text, or a number with a
     * decimal point, makes the value 0, because it is parsed as an int.
     */
    private String audioSendBitKbps;
    private String audioReciBitKbps;
    private String videoSendBitKbps;
    private String videoReciBitKbps;
    private String videoEncodeBitKbps;
    private String videoDecodeBitKbps;
    /**
     * Frame rates are read with the "fps" suffix removed.
     */
    private String videoEncodeFps;
    private String videoDecodeFps;
    private String videoCaptureFps;
    private String videoRenderFps;
    /**
     * Read by percentToDouble, so a trailing "%" is expected and the number is divided by 100.
     */
    private String videoReciLostRate;
    /**
     * Parsed but never copied into VideoDataBean; the same holds for ClientEPRTTLevel and cmd.
     */
    private String videoSendLostRate;
    /**
     * Read with the "ms" suffix removed, like rtt, EPCPRTT and ClientEPRTT.
     */
    private String ClientABRTT;
    //Server
    private String rtt;
    private String EPCPRTT;//远点端平均耗时
    private String ClientEPRTT;//远点端耗时
    private String ClientEPRTTLevel;
    private String cmd;

    public void setRtt(String rtt) {
        this.rtt = rtt;
    }

    public String getRtt() {
        return rtt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAudioSendBitKbps() {
        return audioSendBitKbps;
    }

    public void setAudioSendBitKbps(String audioSendBitKbps) {
        this.audioSendBitKbps = audioSendBitKbps;
    }

    public String getAudioReciBitKbps() {
        return audioReciBitKbps;
    }

    public void setAudioReciBitKbps(String audioReciBitKbps) {
        this.audioReciBitKbps = audioReciBitKbps;
    }

    public String getVideoSendBitKbps() {
        return videoSendBitKbps;
    }

    public void setVideoSendBitKbps(String videoSendBitKbps) {
        this.videoSendBitKbps = videoSendBitKbps;
    }

    public String getVideoReciBitKbps() {
        return videoReciBitKbps;
    }

    public void setVideoReciBitKbps(String videoReciBitKbps) {
        this.videoReciBitKbps = videoReciBitKbps;
    }

    public String getVideoEncodeBitKbps() {
        return videoEncodeBitKbps;
    }

    public void setVideoEncodeBitKbps(String videoEncodeBitKbps) {
        this.videoEncodeBitKbps = videoEncodeBitKbps;
    }

    public String getVideoDecodeBitKbps() {
        return videoDecodeBitKbps;
    }

    public void setVideoDecodeBitKbps(String videoDecodeBitKbps) {
        this.videoDecodeBitKbps = videoDecodeBitKbps;
    }

    public String getVideoEncodeFps() {
        return videoEncodeFps;
    }

    public void setVideoEncodeFps(String videoEncodeFps) {
        this.videoEncodeFps = videoEncodeFps;
    }

    public String getVideoDecodeFps() {
        return videoDecodeFps;
    }

    public void setVideoDecodeFps(String videoDecodeFps) {
        this.videoDecodeFps = videoDecodeFps;
    }

    public String getVideoCaptureFps() {
        return videoCaptureFps;
    }

    public void setVideoCaptureFps(String videoCaptureFps) {
        this.videoCaptureFps = videoCaptureFps;
    }

    public String getVideoRenderFps() {
        return videoRenderFps;
    }

    public void setVideoRenderFps(String videoRenderFps) {
        this.videoRenderFps = videoRenderFps;
    }

    public String getVideoReciLostRate() {
        return videoReciLostRate;
    }

    public void setVideoReciLostRate(String videoReciLostRate) {
        this.videoReciLostRate = videoReciLostRate;
    }

    public String getVideoSendLostRate() {
        return videoSendLostRate;
    }

    public void setVideoSendLostRate(String videoSendLostRate) {
        this.videoSendLostRate = videoSendLostRate;
    }

    public String getClientABRTT() {
        return ClientABRTT;
    }

    public void setClientABRTT(String clientABRTT) {
        ClientABRTT = clientABRTT;
    }

    public String getEPCPRTT() {
        return EPCPRTT;
    }

    public void setEPCPRTT(String EPCPRTT) {
        this.EPCPRTT = EPCPRTT;
    }

    public String getClientEPRTT() {
        return ClientEPRTT;
    }

    public void setClientEPRTT(String clientEPRTT) {
        ClientEPRTT = clientEPRTT;
    }

    public String getClientEPRTTLevel() {
        return ClientEPRTTLevel;
    }

    public void setClientEPRTTLevel(String clientEPRTTLevel) {
        ClientEPRTTLevel = clientEPRTTLevel;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
