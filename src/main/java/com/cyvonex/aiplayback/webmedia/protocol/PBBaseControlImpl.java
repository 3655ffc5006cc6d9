/*
 * The contract of calls the page makes to the native players, implemented by the control and
 * called only by PlaybackPresenter. Most methods take the media list parsed from the page's JSON.
 * onDestroy is called from PBH5MediaView.onDestroy.
 */
package com.cyvonex.aiplayback.webmedia.protocol;

import com.cyvonex.aiplayback.webmedia.bean.PBMedia;

import java.util.List;

/**
 * Native side of the playback media protocol: the page's rp* calls.
 */
public abstract class PBBaseControlImpl {
    public abstract void rpConfig(List<PBMedia> medias);

    public abstract void rpCreateMedia(List<PBMedia> medias);

    public abstract void rpPrepareMedias(List<PBMedia> medias);

    public abstract void rpPlayMedias(List<PBMedia> medias);

    public abstract void rpPause(List<PBMedia> medias);

    public abstract void rpResume(List<PBMedia> medias);

    public abstract void rpSeek(List<PBMedia> medias);

    public abstract void rpDestroyMedia(List<PBMedia> medias);

    /**
     * Takes no arguments; the page's content for this call is never parsed.
     */
    public abstract void rpDestroyAllMedias();

    /**
     * Receives exactly one media, because the presenter parses this call as a single object.
     */
    public abstract void rpGetCurrentBuffer(PBMedia media);

    public abstract void rpGetCurrentBuffers(List<PBMedia> medias);

    /**
     * Receives the number the page sent as plain text, parsed with Long.parseLong.
     */
    public abstract void rpSetCanPlayBufferLength(long limit);

    public abstract void onDestroy();
}
