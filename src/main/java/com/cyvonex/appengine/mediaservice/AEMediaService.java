/*
 * Carries commands from the controller to native video players and to video recording, and sends
 * player status and progress back as JSON. invokeServiceWithMethod decodes a callNative request.
 * Its type selects either a mediaCtrl action on the player stored under the request's uid in
 * mPlayMaps, or a recording started on the top activity. Players are created by play or by the
 * resetView inner callback and dropped by stop or releaseView; resetView, and a play on an
 * existing player, pass the player to the controller through a createView inner call. A state
 * listener attached on each play converts player states to AEMediaUtils status codes and starts or
 * cancels a per-uid Timer task that posts progress through mHandler every second.
 */
package com.cyvonex.appengine.mediaservice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvonex.appengine.media.callback.OnStateListener;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.appengine.vkrecord.RecordClip;
import com.cyvonex.appengine.vkrecord.RecorderListener;
import com.cyvonex.appengine.vkrecord.VKAERecorder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AEMediaService implements AECommonService, AEInnerService {
    /**
     * Set by bindController; while it is null, serviceCallback and innerInvokeServiceWithMethod
     * return without doing anything.
     */
    private AEControllerInterface controller;
    /**
     * The only "data" value for which resetView creates or hands out a player; any other value
     * makes it return early.
     */
    private static final int TYPE_NATIVE_PLAYER = 0x01;

    /**
     * Players keyed by the mediaCtrl uid, which is also the "mid" of inner callbacks; an entry
     * stays until stop or releaseView removes it.
     */
    private Map<String, AEMediaPlayer> mPlayMaps = new HashMap<>();
    /**
     * A single Timer thread runs every progress task; the tasks only post to mHandler, so the
     * player is read on the handler's thread.
     */
    private Timer mTimer = new Timer();
    /**
     * Most recent progress task per uid; cancelTask cancels the task but leaves it in the map
     * until resetTimerTask overwrites it.
     */
    private Map<String, TimerTask> mTaskMap = new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this service, so that
     * thread must have one.
     */
    final Handler mHandler = new Handler();
    /**
     * Progress period in milliseconds, used by resetTimerTask.
     */
    private static int playPos = 1000;

    @Override
    public Set<String> serviceNames() {
        return AEMediaUtils.getMethods();
    }

    @Override
    public void invokeServiceWithMethod(String methodName, Map<String, String> args,
                                        AECommonCallback callback) {
        Log.e("invokeServiceWithMethod", args.toString());
        switch (methodName) {
            case AEMediaUtils.Method_CallNative:
                String type = args.get("type");
                String content = args.get("content");
                // A request missing either key is dropped with no reply.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
                    return;
                }
                switch (type) {
                    case "mediaCtrl":
                        // Malformed JSON or a null action throws and lands in the empty catch, and
                        // an unknown action matches no case; in both cases the caller gets no
                        // reply.
                        try {
                            AEMediaBean bean = new Gson().fromJson(content, AEMediaBean.class);
                            switch (bean.getAction()) {
                                case "preload":
                                    // A non-null url list is forwarded as-is; the identifier
                                    // argument is passed along with it.
                                    preloadMedias(bean.getUrls(), bean.getIdentifier());
                                    break;
                                case "cancelPreload":
                                    cancelPreloadMedias(bean.getUrls());
                                    break;
                                case "play":
                                    playMedia(bean);
                                    break;
                                case "pause":
                                    pauseMedia(bean);
                                    break;
                                case "resume":
                                    resumeMedia(bean);
                                    break;
                                case "stop":
                                    stopMedia(bean);
                                    break;
                                case "rate":
                                    rateMedia(bean);
                                    break;
                                case "seek":
                                    seekMedia(bean);
                                    break;
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "recordVideo":
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // optString gives "" for a missing key, so parseInt below throws
                            // NumberFormatException, which the catch below also handles.
                            String maxTime = jsonObject.optString("max_time");
                            String minTime = jsonObject.optString("min_time");
                            String filepath = jsonObject.optString("filepath");
                            RecordClip clip = new RecordClip();
                            if (!TextUtils.isEmpty(filepath)) {
                                clip.outputFile = new File(filepath);
                            }
                            // Seconds become milliseconds: max_time "15" gives startTime 15000 and
                            // min_time "3" gives endTime 3000, with max mapped to startTime and
                            // min to endTime exactly as written.
                            clip.startTime = Integer.parseInt(maxTime) * 1000;
                            clip.endTime = Integer.parseInt(minTime) * 1000;
                            VKAERecorder.startRecord(ActivityHelper.topActivity(), clip, new RecorderListener() {
                                @Override
                                public void onGetResult(int type, String filePath) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // Success and failure both go out as recordVideoCallback:
                                        // code "1" with filePath and the recorder's type here,
                                        // code "0" with the error text in onError.
                                        jsonObject.put("code", "1");
                                        jsonObject.put("msg", "");
                                        jsonObject.put("filePath", filePath);
                                        jsonObject.put("type", type);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The reply handler only defers to the base AENativeCallback,
                                    // so the controller's response is not used here.
                                    serviceCallback("AEMedia", "recordVideoCallback", jsonObject, new AENativeCallback() {
                                        @Override
                                        public void onInvoking(JSONObject response) {
                                            super.onInvoking(response);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("code", "0");
                                        jsonObject.put("msg", error);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    serviceCallback("AEMedia", "recordVideoCallback", jsonObject, new AENativeCallback() {
                                        @Override
                                        public void onInvoking(JSONObject response) {
                                            super.onInvoking(response);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void serviceCallback(String serviceName, String method, Object args,
                                AENativeCallback callback) {
        // Results produced before bindController are discarded, not queued.
        if (controller == null) {
            return;
        }
        controller.serviceCallback(serviceName, method, args, callback);
    }

    @Override
    public void release() {

    }

    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    public Set<String> innerServiceNames() {
        return AEMediaUtils.getInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String methodName, Map<String, Object> args,
                                             AEInnerCallback callback) {
        if (controller == null) {
            return;
        }
        controller.innerInvokeServiceWithMethod(methodName, args, callback);
    }

    @Override
    public void innerServiceCallback(String method, Map<String, Object> args,
                                     AEInnerCallback callback) {
        // Every inner callback needs a non-empty mid; a non-String value here throws
        // ClassCastException from the cast.
        String mid = (String) args.get("mid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        switch (method) {
            case "readyView":
                break;
            case "releaseView":
                // Releasing before removing lets the player free its resources; a later resetView
                // or play with this mid builds a new player.
                if (mPlayMaps.get(mid) != null) {
                    mPlayMaps.get(mid).releaseVideos();
                    mPlayMaps.remove(mid);
                }
                break;
            case "resetView":
                // A missing or non-Integer data value fails the unboxing cast inside the empty
                // catch, leaves type at 0, and so ends the request.
                int type = 0;
                try {
                    type = (int) args.get("data");
                } catch (Exception e) {
                }
                if (type != TYPE_NATIVE_PLAYER) {
                    return;
                }
                Map<String, Object> dataCallback = new HashMap<>();
                dataCallback.put("mid", mid);
                // An existing player for this mid is reused as the same instance; otherwise one is
                // built on the top activity with the same setup playMedia uses.
                if (mPlayMaps.get(mid) == null) {
                    AEMediaPlayer aeMediaPlayer =
                            new AEMediaPlayer(ActivityHelper.topActivity());
                    aeMediaPlayer.isClearScreenOn(false);
                    aeMediaPlayer.setKeepLastFrame(true);
                    mPlayMaps.put(mid, aeMediaPlayer);
                }
                dataCallback.put("data", mPlayMaps.get(mid));
                // Sent with a null callback, so no reply is handled for this createView.
                innerInvokeServiceWithMethod("createView", dataCallback, null);

                break;
        }
    }

    private void preloadMedias(List<String> urls, String identifier) {
        if (urls == null) {
            return;
        }
        // The whole list goes to the controller's preloadfile inner method in one call.
        Map<String, Object> params = new HashMap<>();
        params.put("data", urls);
        innerInvokeServiceWithMethod("preloadfile", params, new AEInnerCallback());
    }

    private void cancelPreloadMedias(List<String> urls) {

    }

    private void playMedia(AEMediaBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getPath() != null && bean.getPath().length() > 0) {
            bean.setUrl(bean.getPath());
        }
        String url = bean.getUrl();
        if (url != null && url.startsWith("/")) {
            bean.setUrl("file://" + url);
        }
        // A newly built player is only stored here and gets no createView; an existing one is sent
        // to the controller again through createView before playback starts.
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer == null) {
            aeMediaPlayer = new AEMediaPlayer(ActivityHelper.topActivity());
            aeMediaPlayer.isClearScreenOn(false);
            aeMediaPlayer.setKeepLastFrame(true);
            mPlayMaps.put(bean.getUid(), aeMediaPlayer);
        } else {
            Map<String, Object> args = new HashMap<>();
            args.put("mid", bean.getUid());
            args.put("data", aeMediaPlayer);
            innerInvokeServiceWithMethod("createView", args, new AEInnerCallback() {
                @Override
                public void executeCallback(Map<String, String> response) {
                    super.executeCallback(response);
                }
            });
        }
        aeMediaPlayer.setKeepLastFrame(true);
        // Only mode 1 changes looping; other modes leave the setting alone, so a reused player
        // keeps looping turned on by an earlier mode-1 play.
        if (bean.getPlayMode() == 1) {
            aeMediaPlayer.setLooping(true);
        }
        aeMediaPlayer.startPlay(bean.getUrl());
        // A new listener is attached on every play, and its status field starts at status_unknow
        // each time.
        setVideoListener(aeMediaPlayer, bean.getUid());
    }


    private void pauseMedia(AEMediaBean bean) {
        // A uid with no player is ignored here, as it is in resume, stop, seek and rate.
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer != null) {
            aeMediaPlayer.onVideoPause();
        }
    }

    private void resumeMedia(AEMediaBean bean) {
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer != null) {
            aeMediaPlayer.onVideoResume(true);
        }
    }

    private void stopMedia(AEMediaBean bean) {
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer != null) {
            aeMediaPlayer.releaseVideos();
            mPlayMaps.remove(bean.getUid());
        }
    }

    private void seekMedia(AEMediaBean bean) {
        String uid = bean.getUid();
        // The time is in seconds: 3 becomes 3000 ms, and a zero target is raised to 1 ms before
        // the cast to long.
        float playTime = bean.getTime() * 1000L;
        playTime = playTime == 0 ? 1 : playTime;
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer != null) {
            aeMediaPlayer.seekTo((long) playTime);
        }

    }

    private void rateMedia(AEMediaBean bean) {
        float rate = bean.getRate();
        // The rate is clamped to the range 0 to 2: -1 becomes 0, which pauses instead of setting a
        // speed, and 3 becomes 2.
        rate = rate < 0 ? 0 : rate;
        rate = rate > 2 ? 2 : rate;
        AEMediaPlayer aeMediaPlayer = mPlayMaps.get(bean.getUid());
        if (aeMediaPlayer != null) {
            if (rate == 0) {
                aeMediaPlayer.onVideoPause();
            } else {
                aeMediaPlayer.setSpeedPlaying(rate, false);
            }
        }
    }

    /**
     * Sends a mediaStatus event carrying an AEMediaUtils status code; any exception from building
     * the JSON or from the callback is ignored.
     */
    private void statusCallback(int status, String uid, String url) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("uid", uid);
            jsonObject.put("event", "mediaStatus");
            jsonObject.put("url", url);
            serviceCallback("AEMedia", "mediaCtrlCallback", jsonObject,
                    new AENativeCallback() {
                        @Override
                        public void onInvoking(JSONObject response) {
                            super.onInvoking(response);
                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * Called from the progress task with the total length in seconds as duration and the played
     * fraction as position; a fraction of 0 or less is sent as 0.
     */
    final void progressCallback(double duration, String uid, String url, double position) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("duration", duration);
            jsonObject.put("uid", uid);
            jsonObject.put("event", "mediaProgress");
            jsonObject.put("url", url);
            jsonObject.put("progress", position <= 0 ? 0 : position);
            serviceCallback("AEMedia", "mediaCtrlCallback", jsonObject,
                    new AENativeCallback() {
                        @Override
                        public void onInvoking(JSONObject response) {
                            super.onInvoking(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVideoListener(AEMediaPlayer mediaPlayer, final String mid) {
        mediaPlayer.setStatusListener(new OnStateListener() {
            // Reassigned on every branch that reports, so the value sent always comes from the
            // current state.
            int status = AEMediaUtils.status_unknow;

            @Override
            public void setState(int curState) {
                // Player states 1 and 3 report loading; 2 reports playing and starts the progress
                // task; 5 reports paused; 6 and 7 report finished and error and cancel it; 0
                // reports nothing; any other state, such as 4, reports unknown.
                switch (curState) {
                    case 0:
                        return;
                    case 1:
                    case 3:
                        status = AEMediaUtils.status_loading;
                        break;
                    case 2:
                        status = AEMediaUtils.status_playing;
                        // Each entry into state 2 replaces the task, so playing again after a
                        // pause starts a new timer that fires at once.
                        resetTimerTask(mediaPlayer, mid);
                        break;
                    case 5:
                        status = AEMediaUtils.status_paused;
                        break;
                    case 6:
                        status = AEMediaUtils.status_finished;
                        cancelTask(mid);
                        break;
                    case 7:
                        status = AEMediaUtils.status_error;
                        cancelTask(mid);
                        break;
                    default:
                        status = AEMediaUtils.status_unknow;
                        break;
                }
                statusCallback(status, mid, mediaPlayer.getUrl());
            }
        });
    }

    private void resetTimerTask(final AEMediaPlayer player, String mid) {
        // Cancelling first leaves at most one live task per mid among those this method schedules.
        cancelTask(mid);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Moves the player reads off the Timer thread onto the thread that owns mHandler.
                mHandler.post(() -> {
                    // Ticks that arrive while the state is not 2, such as while paused, send
                    // nothing, so a pause needs no cancel.
                    if (player.getCurrentState() == 2) {
                        double duration =
                                ((double) player.getCurrentPositionWhenPlaying()) / 1000;
                        double allDuration =
                                ((double) player.getDuration()) / 1000;
                        double position = 0;
                        if (allDuration > 0) {
                            // For example, 30000 ms played of 120000 ms gives duration 120.0 and
                            // position 0.25; an unknown length of 0 or less keeps position at 0.
                            position = duration / allDuration;
                        }
                        progressCallback(allDuration, mid, player.getUrl(), position);
                    }
                });
            }
        };
        // Runs first with no delay, then with a fixed delay of playPos ms between runs.
        mTimer.schedule(timerTask, 0, playPos);
        mTaskMap.put(mid, timerTask);
    }

    private void cancelTask(String mid) {
        TimerTask timerTask = mTaskMap.get(mid);
        // A cancelled TimerTask never runs again; a mid with no task is ignored.
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
}
