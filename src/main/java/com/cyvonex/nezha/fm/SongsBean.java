/*
 * One playlist entry filled from JSON: name and audio are read-only here, while targetUrl can only
 * be set.
 */
package com.cyvonex.nezha.fm;

/**
 * @Function: 播放列表中的一首歌（H5 页面通过 audio.init 传入）
 */
public class SongsBean {

    private String name;       //歌曲名
    private String audio;      //音频地址
    private String targetUrl;  //播放页地址

    public String getName() {
        return name;
    }

    public String getAudio() {
        return audio;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
