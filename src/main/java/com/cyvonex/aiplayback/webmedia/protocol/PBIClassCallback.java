/*
 * The callback through which native players report to the page side. canControl delivers the
 * control, and the rp* methods carry media state back to the page.
 */
package com.cyvonex.aiplayback.webmedia.protocol;

import com.cyvonex.aiplayback.webmedia.bean.PBMedia;

import java.util.List;

/**
 * Page side of the playback media protocol: what the native players report back.
 */
public interface PBIClassCallback {
    /**
     * PlaybackPresenter forwards page calls only after this has run.
     */
    void canControl(PBBaseControlImpl control);

    void rpCanPlay(PBMedia media);

    void rpMediaProgress(PBMedia media);

    void rpMediaStatus(PBMedia media);

    void rpReturnCurrentBuffer(PBMedia media);

    void rpReturnCurrentBuffers(List<PBMedia> medias);

    void rpSeekOver(PBMedia media);
}
