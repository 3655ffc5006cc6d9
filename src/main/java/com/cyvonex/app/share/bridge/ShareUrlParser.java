/*
 * Recognises custom-scheme share links and parses them into a ShareRequest. A link qualifies only
 * when its scheme equals SCHEME and its host equals ACTION, compared as exact case-sensitive
 * strings. Query parameters named by the PARAM constants fill a ShareContent, and optional extra
 * entries are merged into its extras. The URI fragment becomes the request id that ShareManager
 * uses to route the result back.
 */
package com.cyvonex.app.share.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share.model.ShareRequest;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share.util.ShareImageUtil;

import java.util.Map;

/**
 *
 * 分享链接解析类
 *
 */
public class ShareUrlParser {

    // 动作
    public static final String ACTION = "share";

    // scheme
    public static final String SCHEME = "cyvonex";

    // 图片分享数据
    public static final String PARAM_IMG_DATA = "imgData";
    // 标题
    public static final String PARAM_TITLE = "title";
    // 描述主体
    public static final String PARAM_DESC = "desc";
    // 分享链接
    public static final String PARAM_LINK = "link";
    // 图片链接
    public static final String PARAM_IMG_URL = "imgUrl";
    // 分享类型
    public static final String PARAM_TYPE = "type";
    /**
     * The parser stores this parameter's value as the content's mini id.
     */
    public static final String PARAM_ICON_BACK_URL = "iconBackUrl";
    // 分享渠道
    public static final String PARAM_CHANNEL = "channel";
    // 值为"1"时开启
    public static final String PARAM_TRACK = "track";
    /**
     * Stored as the content's mini path, which ShareManager.getDisplayTitle prefers over the
     * title.
     */
    public static final String PARAM_TRACK_CONTENT = "trackContent";

    /**
     * 判断链接是否为分享链接
     *
     * @param url 分享链接
     * @return 如果是有效的分享链接，返回true；否则返回false
     */
    public static boolean isShareUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if (!TextUtils.equals(uri.getScheme(), SCHEME)) {
            return false;
        }
        if (!TextUtils.equals(uri.getHost(), ACTION)) {
            return false;
        }
        return true;
    }

    /**
     * 解析分享链接
     *
     * @param url 分享链接
     * @return 返回分享数据结构，解析失败返回null，解析成功返回数据对象
     */
    public static ShareRequest parseShareUrl(String url) {
        return parseShareUrl(url, null);
    }

    /**
     * 解析分享链接
     *
     * @param url 分享链接
     * @param ext 为扩展分享数据
     * @return 返回分享数据结构，解析失败返回null，解析成功返回数据对象
     */
    public static ShareRequest parseShareUrl(String url, Map<String, String> ext) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return parseShareUri(uri, ext);
    }

    /**
     * Repeats the scheme and host checks so that a Uri can be passed in directly. Any mismatch
     * gives null rather than an empty request.
     */
    public static ShareRequest parseShareUri(Uri uri, Map<String, String> ext) {
        if (uri == null) {
            return null;
        }

        if (!TextUtils.equals(uri.getScheme(), SCHEME)) {
            return null;
        }
        if (!TextUtils.equals(uri.getHost(), ACTION)) {
            return null;
        }

        ShareContent shareContent = new ShareContent();
        // A non-empty imgData marks the content as having an image, and the result of
        // ShareImageUtil's Base64 decoding becomes the thumbnail. An absent or empty imgData
        // clears the flag.
        if (!TextUtils.isEmpty(uri.getQueryParameter(PARAM_IMG_DATA))) {
            shareContent.setHasImage(true);
            shareContent.setThumbnail(
                    ShareImageUtil.decodeBase64(uri.getQueryParameter(PARAM_IMG_DATA)));
        } else {
            shareContent.setHasImage(false);
        }
        // Missing parameters come back as null from getQueryParameter and are stored as null, not
        // as empty strings. Present ones arrive already percent-decoded.
        shareContent.setTitle(uri.getQueryParameter(PARAM_TITLE));
        shareContent.setDescription(uri.getQueryParameter(PARAM_DESC));
        shareContent.setLink(uri.getQueryParameter(PARAM_LINK));
        shareContent.setImageUrl(uri.getQueryParameter(PARAM_IMG_URL));

        shareContent.setType(ShareType.parseType(uri.getQueryParameter(PARAM_TYPE)));
        shareContent.setMiniId(uri.getQueryParameter(PARAM_ICON_BACK_URL));
        ShareChannel channel = ShareChannel.parseChannel(uri.getQueryParameter(PARAM_CHANNEL));
        if (channel != null) {
            shareContent.setAutoFinish(true);
        }
        shareContent.setChannel(channel);
        String track = uri.getQueryParameter(PARAM_TRACK);
        // Only the exact text 1 turns on the mini-program flag; true, 01 or an absent track all
        // leave it false.
        if ("1".equals(track)) {
            shareContent.setMiniProgram(true);
        } else {
            shareContent.setMiniProgram(false);
        }
        shareContent.setMiniPath(uri.getQueryParameter(PARAM_TRACK_CONTENT));
        Map<String, String> extras = shareContent.getExtras();
        if (ext != null) {
            // 一些自定义的额外数据
            for (Map.Entry<String, String> item : ext.entrySet()) {
                extras.put(item.getKey(), item.getValue());
            }
        }
        ShareRequest request = new ShareRequest();
        request.requestId = uri.getFragment();
        request.content = shareContent;
        return request;
    }
}
