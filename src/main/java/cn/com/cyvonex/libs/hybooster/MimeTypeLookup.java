/*
 * Maps a file extension, given without its dot, to a MIME type. The fixed table is filled once at
 * class load and only read after that; the system table covers the rest.
 */
package cn.com.cyvonex.libs.hybooster;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME type of a file extension: the web types first, then the system's table.
 */
public final class MimeTypeLookup {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("js", "application/javascript");
        TYPES.put("css", "text/css");
        TYPES.put("json", "application/json");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("ico", "image/x-icon");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("woff", "font/woff");
        TYPES.put("woff2", "font/woff2");
        TYPES.put("ttf", "font/ttf");
    }

    private MimeTypeLookup() {
    }

    public static String getMimeType(String extension) {
        // A null or empty extension gives null without touching either table.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, so "PNG" becomes "png"
        // and finds image/png.
        String ext = extension.toLowerCase(Locale.ROOT);
        String type = TYPES.get(ext);
        // An extension that neither table knows gives null, so callers must handle a missing type.
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
