/*
 * Lists the kinds of content a share can carry, each with an integer code, and parses a code
 * string into a kind.
 */
package com.cyvonex.app.share.model;

import com.cyvonex.app.share.util.ShareStrings;

public enum ShareType {
    link(0), img(1), audio(2), video(3), miniProgram(4);

    private int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Falls back to link for empty, non-numeric or out-of-range input. "4" gives miniProgram;
     * "abc", which leaves val at -1, and "9" both give link.
     */
    public static ShareType parseType(String type) {
        if (ShareStrings.isEmpty(type))
            return link;

        int val = -1;

        try {
            val = Integer.parseInt(type);
        } catch (Exception e) {
            // ignore
        }

        switch (val) {
            case 0:
                return link;
            case 1:
                return img;
            case 2:
                return audio;
            case 3:
                return video;
            case 4:
                return miniProgram;
            default:
                return link;
        }
    }
}
