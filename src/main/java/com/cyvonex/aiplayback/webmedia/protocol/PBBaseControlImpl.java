package com.cyvonex.aiplayback.webmedia.protocol;

import com.cyvonex.aiplayback.webmedia.bean.PBMedia;

import java.util.List;

/**
 * Native side of the playback media protocol: the page's rp* calls.
 */
public interface PBBaseControlImpl {
    void rpConfig(List<PBMedia> medias);

    void rpCreateMedia(List<PBMedia> medias);

    void rpPrepareMedias(List<PBMedia> medias);

    void rpPlayMedias(List<PBMedia> medias);

    void rpPause(List<PBMedia> medias);

    void rpResume(List<PBMedia> medias);

    void rpSeek(List<PBMedia> medias);

    void rpDestroyMedia(List<PBMedia> medias);

    void rpDestroyAllMedias();

    void rpGetCurrentBuffer(PBMedia media);

    void rpGetCurrentBuffers(List<PBMedia> medias);

    void rpSetCanPlayBufferLength(long limit);

    void onDestroy();
}
