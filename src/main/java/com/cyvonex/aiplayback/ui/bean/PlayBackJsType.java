/*
 * Integer codes that PlaybackPresenter.receiveJsData switches on to choose which control method to
 * call.
 */
package com.cyvonex.aiplayback.ui.bean;

/**
 * Kinds of {@link PlayBackData} the playback page sends, one per bridge method.
 */
public class PlayBackJsType {
    /**
     * The values run from 1 to 12, one per case label in receiveJsData; any other value is logged
     * there as unknown and dropped.
     */
    public static final int config = 1;
    public static final int createMedia = 2;
    public static final int prepareMedias = 3;
    public static final int playMedias = 4;
    public static final int pause = 5;
    public static final int resume = 6;
    public static final int seek = 7;
    public static final int destroyMedia = 8;
    public static final int destroyAllMedias = 9;
    public static final int getCurrentBuffer = 10;
    public static final int getCurrentBuffers = 11;
    public static final int setCanPlayBufferLength = 12;
}
