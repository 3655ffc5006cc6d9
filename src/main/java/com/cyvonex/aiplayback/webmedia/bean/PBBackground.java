/*
 * Holds the page background from the config call. Each field is optional; image is public while
 * the two colors have only getters.
 */
package com.cyvonex.aiplayback.webmedia.bean;

import java.util.List;

/**
 * Page background of the playback screen: an image, else a solid color, else a gradient.
 */
public class PBBackground {
    public Image image;
    /**
     * There are no setters in this class, so only code that writes the fields directly, such as a
     * JSON parser, can set the colors.
     */
    private String bgColor;
    private List<String> gradualColor;

    public String getBgColor() {
        return bgColor;
    }

    public List<String> getGradualColor() {
        return gradualColor;
    }

    public static class Image {
        public String resUrl;
        /** 1 stretch, 2 crop, else fit. */
        public int fillMode;
    }
}
