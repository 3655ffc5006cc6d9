/*
 * Event object that hands one playback page call, a type code plus its raw JSON text, from the
 * page bridge to the presenter.
 */
package com.cyvonex.aiplayback.ui.bean;

import com.cyvonex.aiplayback.webmedia.bean.PBBackground;

/**
 * Bus event carrying one call of the playback page: its kind ({@link PlayBackJsType}), the JSON
 * it sent, and for config the page background.
 */
public class PlayBackData {
    public int type;
    public String content;
    public PBBackground background;

    /**
     * The constructor leaves background null; a caller sets it afterwards when it has one.
     */
    public PlayBackData(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
