/*
 * Relays calls in both directions between the playback web page and the native media control. Page
 * calls arrive in receiveJsData as PlayBackData, are parsed from JSON into PBMedia lists and sent
 * to the PBBaseControlImpl. Player reports reach classCallback and go back through send, which
 * serializes them and calls into the web view on the UI thread. The control arrives through
 * canControl on the callback returned by getClassCallback. Until that happens, every page call is
 * logged and dropped.
 */
package com.cyvonex.aiplayback.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvonex.aiplayback.hybird.view.PBWebView;
import com.cyvonex.aiplayback.ui.bean.PlayBackData;
import com.cyvonex.aiplayback.ui.bean.PlayBackJsType;
import com.cyvonex.aiplayback.webmedia.bean.PBMedia;
import com.cyvonex.aiplayback.webmedia.protocol.PBBaseControlImpl;
import com.cyvonex.aiplayback.webmedia.protocol.PBIClassCallback;
import com.cyvonex.aiplayback.widget.utils.PBLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the playback page and the native players: page calls go to the control the media view
 * hands over, player reports go back to the page.
 */
public class PlaybackPresenter {
    private static final String TAG = "PlaybackPresenter";

    private final Activity activity;
    private final PBWebView webView;
    private final Gson gson = new Gson();
    /**
     * Stays null until canControl runs and is replaced each time it runs again; receiveJsData
     * reads it on every call.
     */
    private PBBaseControlImpl control;

    /**
     * Whoever builds the player control receives this through getClassCallback. Each rp* report is
     * forwarded to the page under the same method name.
     */
    private final PBIClassCallback classCallback = new PBIClassCallback() {
        @Override public void canControl(PBBaseControlImpl c) {
            control = c;
        }

        @Override public void rpCanPlay(PBMedia media) {
            send("rpCanPlay", media);
        }

        @Override public void rpMediaProgress(PBMedia media) {
            send("rpMediaProgress", media);
        }

        @Override public void rpMediaStatus(PBMedia media) {
            send("rpMediaStatus", media);
        }

        @Override public void rpReturnCurrentBuffer(PBMedia media) {
            send("rpReturnCurrentBuffer", media);
        }

        @Override public void rpReturnCurrentBuffers(List<PBMedia> medias) {
            send("rpReturnCurrentBuffers", medias);
        }

        @Override public void rpSeekOver(PBMedia media) {
            send("rpSeekOver", media);
        }
    };

    public PlaybackPresenter(Activity activity, PBWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public PBIClassCallback getClassCallback() {
        return classCallback;
    }

    /**
     * Returns early when there is no control yet, so page calls that come before canControl are
     * lost rather than queued.
     */
    public void receiveJsData(PlayBackData data) {
        if (control == null) {
            PBLog.e(TAG, "no media control for type " + data.type);
            return;
        }
        try {
            // Every case except destroyAllMedias parses data.content first. A parse failure is
            // thrown into the catch below, so the control is not called.
            switch (data.type) {
                case PlayBackJsType.config:
                    control.rpConfig(medias(data.content));
                    break;
                case PlayBackJsType.createMedia:
                    control.rpCreateMedia(medias(data.content));
                    break;
                case PlayBackJsType.prepareMedias:
                    control.rpPrepareMedias(medias(data.content));
                    break;
                case PlayBackJsType.playMedias:
                    control.rpPlayMedias(medias(data.content));
                    break;
                case PlayBackJsType.pause:
                    control.rpPause(medias(data.content));
                    break;
                case PlayBackJsType.resume:
                    control.rpResume(medias(data.content));
                    break;
                case PlayBackJsType.seek:
                    control.rpSeek(medias(data.content));
                    break;
                case PlayBackJsType.destroyMedia:
                    control.rpDestroyMedia(medias(data.content));
                    break;
                case PlayBackJsType.destroyAllMedias:
                    control.rpDestroyAllMedias();
                    break;
                case PlayBackJsType.getCurrentBuffer:
                    // Parses a single object directly instead of going through medias. An array
                    // sent here fails to parse and is only logged.
                    control.rpGetCurrentBuffer(gson.fromJson(data.content, PBMedia.class));
                    break;
                case PlayBackJsType.getCurrentBuffers:
                    control.rpGetCurrentBuffers(medias(data.content));
                    break;
                case PlayBackJsType.setCanPlayBufferLength:
                    // The content is a bare number, so "5000" becomes 5000L. Text that is not a
                    // number throws NumberFormatException, which the catch logs.
                    control.rpSetCanPlayBufferLength(Long.parseLong(data.content));
                    break;
                default:
                    PBLog.e(TAG, "unknown type " + data.type);
            }
        } catch (Exception e) {
            // Every failure, including one thrown inside the control, is only logged and never
            // reaches the page.
            PBLog.e(TAG, "receiveJsData error:" + e.toString());
        }
    }

    /** The page sends either one media object or an array of them. */
    private List<PBMedia> medias(String content) {
        // A null or empty string gives an empty list, so the control never receives null from this
        // path.
        if (TextUtils.isEmpty(content)) return new ArrayList<>();
        // The trim is used only for this check; Gson still parses the original text. For example,
        // {"mid":1} becomes a one-element list, and [{"mid":1},{"mid":2}] becomes two elements.
        if (content.trim().startsWith("{")) {
            List<PBMedia> list = new ArrayList<>();
            list.add(gson.fromJson(content, PBMedia.class));
            return list;
        }
        return gson.fromJson(content, new TypeToken<List<PBMedia>>() { }.getType());
    }

    private void send(final String method, final Object payload) {
        // Reports can arrive on any thread, so the call into the web view is posted to the
        // activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // Gson skips transient fields, so each PBMedia's player view is left out of
                    // the JSON.
                    String text = gson.toJson(payload);
                    // A List payload becomes a JSONArray and anything else a JSONObject, always
                    // under the key "data". A null payload serializes to "null", which JSONObject
                    // rejects; that exception is caught and logged.
                    json.put("data", payload instanceof List ? new JSONArray(text) : new JSONObject(text));
                    webView.invokeJsMethod("playback", method, json, null);
                } catch (Exception e) {
                    PBLog.e(TAG, method + " error:" + e.toString());
                }
            }
        });
    }
}
