/*
 * Names four share targets and converts a channel to its name string and back; a null channel
 * gives null, and an empty or unmatched string gives null.
 */
package com.cyvonex.app.share.model;

import com.cyvonex.app.share.util.ShareStrings;

public enum ShareChannel {
    wechat, moments, qqzone, sina;

    public static String parseChannel(ShareChannel channel) {
        if (channel == null)
            return null;

        return channel.name();
    }

    /**
     * An unknown name such as "qq" returns null rather than a default channel.
     */
    public static ShareChannel parseChannel(String strVal) {
        if (ShareStrings.isEmpty(strVal))
            return null;

        if (ShareStrings.equals(strVal, wechat.name()))
            return ShareChannel.wechat;

        if (ShareStrings.equals(strVal, moments.name()))
            return ShareChannel.moments;

        if (ShareStrings.equals(strVal, qqzone.name()))
            return ShareChannel.qqzone;

        if (ShareStrings.equals(strVal, sina.name()))
            return ShareChannel.sina;

        return null;
    }
}
