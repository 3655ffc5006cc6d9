/*
 * Every bridge method posts an event on the default EventBus and returns; the screen's subscriber
 * does the work. Most send a PlayBackData with a PlayBackJsType code and the raw data string.
 * destroyAllMedias sends null data, and heartbeat sends a Heartbeat instead.
 */
package com.cyvonex.aiplayback.ui.bean;

import com.cyvonex.aiplayback.webmedia.bean.PBBackground;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import org.greenrobot.eventbus.EventBus;

/**
 * Bridge module "playback": each call of the page becomes a {@link PlayBackData} on the bus.
 */
@Module(name = "playback")
public class PlayBack extends HyperModule {

    @JSMethod
    public void config(@Param("data") String data, @Param("background") String background) {
        PlayBackData playBackData = new PlayBackData(PlayBackJsType.config, data);
        // A null or empty background leaves the field unset. Background text that is not valid
        // JSON makes Gson throw, and then nothing is posted.
        if (background != null && !background.isEmpty()) {
            playBackData.background = new Gson().fromJson(background, PBBackground.class);
        }
        EventBus.getDefault().post(playBackData);
    }

    @JSMethod
    public void createMedia(@Param("data") String data) {
        post(PlayBackJsType.createMedia, data);
    }

    @JSMethod
    public void prepareMedias(@Param("data") String data) {
        post(PlayBackJsType.prepareMedias, data);
    }

    @JSMethod
    public void playMedias(@Param("data") String data) {
        post(PlayBackJsType.playMedias, data);
    }

    @JSMethod
    public void pause(@Param("data") String data) {
        post(PlayBackJsType.pause, data);
    }

    @JSMethod
    public void resume(@Param("data") String data) {
        post(PlayBackJsType.resume, data);
    }

    @JSMethod
    public void seek(@Param("data") String data) {
        post(PlayBackJsType.seek, data);
    }

    @JSMethod
    public void destroyMedia(@Param("data") String data) {
        post(PlayBackJsType.destroyMedia, data);
    }

    @JSMethod
    public void destroyAllMedias() {
        // This method takes no data argument, so subscribers must accept null data for this type.
        post(PlayBackJsType.destroyAllMedias, null);
    }

    @JSMethod
    public void getCurrentBuffer(@Param("data") String data) {
        post(PlayBackJsType.getCurrentBuffer, data);
    }

    @JSMethod
    public void getCurrentBuffers(@Param("data") String data) {
        post(PlayBackJsType.getCurrentBuffers, data);
    }

    @JSMethod
    public void setCanPlayBufferLength(@Param("data") String data) {
        post(PlayBackJsType.setCanPlayBufferLength, data);
    }

    @JSMethod
    public void heartbeat(@Param("desc") String desc) {
        // Heartbeats are not wrapped in PlayBackData, so they reach only Heartbeat subscribers.
        EventBus.getDefault().post(new Heartbeat(desc));
    }

    /**
     * data is passed on unparsed; the subscriber decodes it according to the type.
     */
    private void post(int type, String data) {
        EventBus.getDefault().post(new PlayBackData(type, data));
    }
}
