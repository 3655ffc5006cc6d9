/*
 * Holds the data for one share: text, link, image or thumbnail, target channel and type, mini
 * program id and path, flags for toasts, tracking and auto-finish, and an extras map. Most members
 * are plain accessors. Two setters do more: setLink adds an https scheme when the link has none,
 * and setThumbnail marks the content as having an image.
 */
package com.cyvonex.app.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.app.share.util.ShareStrings;

import java.util.HashMap;
import java.util.Map;

public class ShareContent {

    private String title;
    private String trackContent;
    private String kidId;
    private String url;
    /**
     * Defaults to false, like every flag here except showToast.
     */
    private boolean clickTrack;


    private String description;
    private String imageUrl;
    private String link;
    private ShareType type;
    private ShareChannel channel;
    /**
     * Set to true by setThumbnail on a non-null bitmap; passing null afterwards leaves it true.
     */
    private boolean hasImage = false;
    private Bitmap thumbnail;
    private boolean miniProgram = false;
    private String miniId;
    /**
     * Defaults to true, so ShareResultListener shows result toasts unless a caller turns this off.
     */
    private boolean showToast = true;
    private String miniPath;
    /**
     * Image URL for the QQ Zone picture list when imageUrl is empty; nothing sets one yet.
     */
    private String fallbackImageUrl;

    /**
     * getExtras returns this map itself, so callers add entries to it directly.
     */
    private Map<String, String> extras = new HashMap<String, String>();

    private boolean autoFinish = false;

    public void setMiniProgram(boolean miniProgram) {
        this.miniProgram = miniProgram;
    }

    public boolean getMiniProgram() {
        return miniProgram;
    }

    public boolean getAutoFinish() {
        return autoFinish;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public String getKidId() {
        return kidId;
    }

    public void setKidId(String kidId) {
        this.kidId = kidId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getClickTrack() {
        return clickTrack;
    }

    public void setClickTrack(boolean clickTrack) {
        this.clickTrack = clickTrack;
    }

    public ShareContent() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * The normalized link is the one stored, so getLink can return something other than what was
     * passed in.
     */
    public void setLink(String link) {
        this.link = normalizeUrl(link);
    }

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public void setChannel(ShareChannel channel) {
        this.channel = channel;
    }

    public boolean getHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        if (thumbnail != null)
            setHasImage(true);

        this.thumbnail = thumbnail;
    }

    public String getMiniId() {
        return miniId;
    }

    public void setMiniId(String miniId) {
        this.miniId = miniId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void reserve(String ext) {
    }

    // Prefixes "https://" when the url has no scheme
    private String normalizeUrl(String url) {
        // An empty input gives null rather than a bare prefix.
        if (ShareStrings.isEmpty(url))
            return null;

        String tmpUrl = null;

        try {
            Uri uri = Uri.parse(url);

            if (uri == null || TextUtils.isEmpty(uri.getScheme()))
                tmpUrl = "https://" + url;
            else
                tmpUrl = url;
        } catch (Exception e) {
            // A parse failure gets the same prefix as a link with no scheme, so the value is kept
            // rather than dropped.
            tmpUrl = "https://" + url;
        }

        return tmpUrl;
    }

    public boolean getShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public String getFallbackImageUrl() {
        return fallbackImageUrl;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }
}
