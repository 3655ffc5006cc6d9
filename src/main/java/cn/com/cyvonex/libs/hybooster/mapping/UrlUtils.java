/*
 * Helpers for mapping web URLs to local offline files: checking that a file URL exists, finding
 * the local file for an http or https URL through HyBooster.convertToLocal, trimming a file URL,
 * and finding a MIME type.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.MimeTypeLookup;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    public static boolean isLocalFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("file://")) {
            return false;
        }
        try {
            URL u = new URL(url);
            File file = new File(u.getPath());
            if (file.exists()) {
                return true;
            }
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only http and https URLs are resolved; anything else, including null or empty input, returns
     * an empty string.
     */
    public static String resolveLocalPath(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            URL urlObject = null;

            String realBasePath = url;
            try {
                urlObject = new URL(url);
                realBasePath = urlObject.getProtocol() + "://" + urlObject.getHost() + urlObject.getPath();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // 1. check is web page url
            if (!HyBoosterUtils.isHtmlUrl(url) && urlObject != null) {
                // 2. check url path is add .html
                String localPath = HyBooster.convertToLocal(realBasePath);
                if (!TextUtils.isEmpty(localPath) && HyBoosterUtils.isHtmlUrl(localPath)) {
                    realBasePath = realBasePath + "/" + localPath.replaceAll("file://", "");
                }

            }
            // The full URL is tried first, and the trimmed base path is used only when that finds
            // no local file.
            String localPath = HyBooster.convertToLocal(url);
            if (TextUtils.isEmpty(localPath)) {
                localPath = HyBooster.convertToLocal(realBasePath);
            }
            return localPath;
        }

        return "";
    }

    public static String normalizeFileUrl(String localPath) {
        String localUrl = "";
        if (!TextUtils.isEmpty(localPath) && localPath.startsWith("file://")) {
            localUrl = localPath;
            if (localUrl.contains(",")) {
                String[] content = localUrl.split(",");
                localUrl = content[0];
                if (!localUrl.startsWith("file://")) {
                    localUrl += "file://";
                }
            }
        }
        return localUrl;
    }

    /**
     * Returns the MIME type for the file extension of the url, or "*&#47;*" when unknown.
     */
    public static String getMimeType(String localPath) {
        String type = "*/*";
        if (!TextUtils.isEmpty(localPath)) {
            try {
                URL u = new URL(localPath);
                File file = new File(u.getPath());
                String extension = MimeTypeMap.getFileExtensionFromUrl(localPath);
                type = MimeTypeLookup.getMimeType(extension);
                if (TextUtils.isEmpty(type)) {
                    type = "*/*";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return type;
    }
}
