/*
 * Holds the parameters of one mix request as public mutable fields with defaults: -1 for action,
 * gid and event, one cycle, volume 100, and false for every flag. Only loopBack, replace, cycle
 * and volume have getters and setters; the other fields are read and written directly.
 */
package com.cyvonex.appengine.mixservice;

import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;

import java.util.List;

/**
 * 混音逻辑
 */
public class MixAudioBean {
    /* 动作类型 */
    public int action = -1;
    /**
     * 延迟标识
     */
    public int gid = -1;
    /**
     * mid 资源地址
     */
    public List<String> medias;

    public AECommonCallback jsCallback;

    /**
     * 可以进行嘟嘟 倒数计时等操作
     */
    public int event = -1;
    /**
     * 混音资源
     */
    public String url;

    public boolean isLocalPaths = false;
    /**
     * 是否开启耳返,默认false
     */
    public boolean loopBack = false;
    /**
     * 混音是否为替换已有混音
     */
    public boolean replace = false;

    /**
     * A default of 1 means a single playback unless a caller sets another count.
     */
    public int cycle = 1;//表示播放次数

    public int volume = 100;//播放音量，默认100

    public boolean isLoopBack() {
        return loopBack;
    }

    public void setLoopBack(boolean loopBack) {
        this.loopBack = loopBack;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Lists only action, gid, medias, event and url; the flags, cycle, volume and jsCallback are
     * left out.
     */
    @Override
    public String toString() {
        return "MixAudioBean{" +
                "action=" + action +
                ", gid=" + gid +
                ", medias=" + medias +
                ", event=" + event +
                ", url='" + url +
                '}';
    }

}
