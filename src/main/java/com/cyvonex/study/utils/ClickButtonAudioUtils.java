/*
 * Plays a short key-down click sound through a SoundPool limited to one stream, switched by the
 * "audiosetting" preference, where "1" means on. config makes the setting default to on and
 * preloads the sample without playing it. getInstance checks the setting on every call and, when
 * it is on, goes through init(true): a loaded sample plays at once, and an unloaded one is loaded
 * and then played from the load-complete callback. The fields soundpool, soundId and isLoadFinish
 * are shared by these paths and by the asynchronous callbacks, and releaseMe clears them all
 * together with the singleton. Failures are logged and reported through SensorAnalytics rather
 * than thrown.
 */
package com.cyvonex.study.utils;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cn.com.cyvonex.baseappfk.sensor.SensorAnalytics;

import com.cyvonex.study.utils.module_study_utils.R;

import java.util.HashMap;

public class ClickButtonAudioUtils {
    /**
     * Sample ID returned by SoundPool.load. 0 means nothing is loaded, since load returns 0 on
     * failure, and every play path requires a value above 0.
     */
    private int soundId = 0;
    private SoundPool soundpool;
    /**
     * volatile so that the double-checked locking in init publishes a fully built object.
     */
    private static volatile ClickButtonAudioUtils instance;
    /**
     * Set to true only by a load-complete callback, and reset to false whenever a pool is rebuilt
     * or released.
     */
    private boolean isLoadFinish;

    /**
     * On first run the preference is absent and reads as "-1", so "1" is written to make the click
     * sound default to on. The value is then read again, and only "1" leads to a preload through
     * init(false).
     */
    public static void config() {
        String audioSet = SharePreUtil.getStringData(ApplicationHelper.getmAppContext(), "audiosetting", "-1");
        if (audioSet.equals("-1")) {
            SharePreUtil.saveStringData(ApplicationHelper.getmAppContext(), "audiosetting", "1");
            Vklogger.e("首次默认打开", "");
        }
        audioSet = SharePreUtil.getStringData(ApplicationHelper.getmAppContext(), "audiosetting", "-1");
        if (audioSet.equals("1")) {
            init(false);
        }
    }

    /**
     * With isAutoplay false the current reference is dropped, so a fresh object with no pool is
     * built and its sample is loaded but not played. With true the existing object is reused.
     */
    public static ClickButtonAudioUtils init(boolean isAutoplay) {
        if (!isAutoplay) {
            instance = null;
        }
        // The second null check under the class lock stops two threads from each creating an
        // instance.
        if (null == instance) {
            synchronized (ClickButtonAudioUtils.class) {
                if (null == instance) {
                    instance = new ClickButtonAudioUtils();
                }
            }
        }
        // Runs outside the lock on every call, including when the instance was reused.
        instance.initconfig(isAutoplay);
        return instance;
    }

    /**
     * Returns null whenever the setting is not "1", so callers must check for null. Otherwise the
     * call itself triggers a click, through init(true).
     */
    public static ClickButtonAudioUtils getInstance() {
        // audioSet 为 "1" 时表示打开
        String audioSet = SharePreUtil.getStringData(ApplicationHelper.getmAppContext(), "audiosetting", "-1");
        if (audioSet.equals("1")) {
            return init(true);
        } else {
            return null;
        }
    }

    /**
     * Only returns the current instance or null, and changes no state. Teardown is done by
     * releaseMe.
     */
    public static ClickButtonAudioUtils release() {
        if (instance != null) {
            return instance;
        } else {
            return null;
        }
    }

    private void initconfig(boolean isAutoplay) {

        try {
            // Fast path: the sample is already loaded, so it plays only when autoplay was asked
            // for.
            if (isLoadFinish && soundpool != null && soundId != 0) {
                if (isAutoplay) {
                    play();
                }
            } else {
                // Above API 21 the builder path is used, and older devices use the legacy
                // constructor. Both give one stream on STREAM_MUSIC, so at most one click sounds
                // at a time.
                if (Build.VERSION.SDK_INT > 21) {
                    SoundPool.Builder builderS = new SoundPool.Builder();
                    builderS.setMaxStreams(1);
                    AudioAttributes.Builder builderA = new AudioAttributes.Builder();
                    builderA.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    builderS.setAudioAttributes(builderA.build());
                    soundpool = builderS.build();
                } else {
                    soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                }
                Vklogger.e("点击音效初始化loading" + System.currentTimeMillis());
                if (soundId != 0) {
                    //重新加载前清空旧的 soundId
                    soundId = 0;
                }
                // Reset before the new listener is registered, so the fast path cannot try to play
                // the new sample until its load completes.
                isLoadFinish = false;
                soundpool.setOnLoadCompleteListener(null);
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        Vklogger.e("clickAudio+102 line Complete" + isLoadFinish + " " + soundId + " " + String.valueOf(soundpool) == null ? "true" : "false");
                        isLoadFinish = true;
                        // The setting is read again at completion time, so a user who turns the
                        // sound off while it loads gets no click.
                        boolean isRight = SharePreUtil.getStringData(ApplicationHelper.getmAppContext(), "audiosetting", "-1").equals("1");

                        // Plays only if autoplay was requested, the setting is still on and load
                        // returned a positive ID.
                        if (isAutoplay && isRight && soundId > 0) {
                            palySound();
                        }
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("error", "onLoadComplete 102" + isLoadFinish + " " + soundId + " " + String.valueOf(soundpool) == null ? "true" : "false");
                        sensorData("audioButtonPlayer", "全局按钮控制错误打点", map1);
                    }
                });
                // load returns the sample ID at once, while completion arrives later through the
                // listener. The last argument is the load priority.
                soundId = soundpool.load(ApplicationHelper.getmAppContext(), R.raw.base_keydown, 1);
                Vklogger.e("clickAudio+118 line load  soundId:" + soundId);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("error", "onLoadComplete 118" + isLoadFinish + " " + soundId + " " + soundpool == null ? "true" : "false");
                sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
                // If the first load returned 0, one more attempt is made on the same pool.
                if (soundId == 0) {
                    soundId = soundpool.load(ApplicationHelper.getmAppContext(), R.raw.base_keydown, 1);
                }

            }


        } catch (Exception e) {
            // Setup errors are only logged, and the object keeps whatever partial pool state it
            // reached.
            Vklogger.e("点击音效init-Exception" + System.currentTimeMillis());
        }

    }

    /**
     * Plays when a sample is ready. If not, an unfinished load counts as failed: the old pool is
     * unloaded and released, a new one is built, and the click plays from its load callback.
     */
    private void play() {
        try {
            if (isLoadFinish && soundpool != null && soundId > 0) {
                Vklogger.e("点击音效play" + System.currentTimeMillis());
                palySound();
            } else {
                //异常导致的loading 未完成 ，重新新建loading
                if (soundpool != null) {
                    try {
                        if (soundId > 0) {
                            // Only a positive ID was ever returned by load, so only that one is
                            // unloaded.
                            soundpool.unload(soundId);
                        }
                        soundpool.setOnLoadCompleteListener(null);
                        soundpool.release();
                        isLoadFinish = false;
                        soundpool = null;
                    } catch (Exception e) {
                        Vklogger.e("158 error");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("error", "点击音效play-Exception158" + isLoadFinish + " " + soundId + " " + soundpool == null ? "true" : "false");
                        sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
                    }
                }


                if (Build.VERSION.SDK_INT > 21) {
                    SoundPool.Builder builderS = new SoundPool.Builder();
                    builderS.setMaxStreams(1);
                    AudioAttributes.Builder builderA = new AudioAttributes.Builder();
                    builderA.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    builderS.setAudioAttributes(builderA.build());
                    soundpool = builderS.build();
                } else {
                    soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                }
                Vklogger.e("点击音效异常情况下初始化loading" + System.currentTimeMillis());

                // Cleared before the new load, so the callback's soundId guard does not use an ID
                // from the discarded pool.
                soundId = 0;
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Unlike the callback in initconfig, this one plays without checking the
                        // preference again.
                        isLoadFinish = true;
                        Vklogger.e("clickAudio+186 line Complete  soundId:" + soundId);
                        if (soundId > 0) {
                            palySound();
                        }
                        Vklogger.e("点击音效异常情况下初始化finish");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("error", "onLoadComplete 186点击音效异常情况下初始化finish " + isLoadFinish + " " + soundId + " " + String.valueOf(soundpool) == null ? "true" : "false");
                        sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
                    }
                });
                soundId = soundpool.load(ApplicationHelper.getmAppContext(), R.raw.base_keydown, 1);
                Vklogger.e("clickAudio+189 line load  soundId:" + soundId);
            }
        } catch (Exception e) {
            Vklogger.e("点击音效play-Exception" + System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "点击音效play-Exception196" + isLoadFinish + " " + soundId + " " + soundpool == null ? "true" : "false");
            sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
        }
    }

    /**
     * Stops and releases the pool and clears the fields and the singleton, so the next init or
     * getInstance starts from nothing. The listener is removed first, so a pending load cannot
     * call back into a released pool.
     */
    public void releaseMe() {
        Vklogger.e("点击音效去释放资源" + System.currentTimeMillis());
        try {
            Vklogger.e("点击音效去释放资源finish-1");
            if (soundpool != null) {
                soundpool.setOnLoadCompleteListener(null);
                soundpool.unload(soundId);
                soundpool.autoPause();
                soundpool.release();
                soundpool = null;
                Vklogger.e("点击音效去释放资源finish-2");
            }

            soundId = 0;
            isLoadFinish = false;
            instance = null;
            Vklogger.e("点击音效去释放资源finish");
        } catch (Exception e) {
            Vklogger.e("点击音效去释放资源exception");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "点击音效去释放资源exception了223");
            sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
        } finally {
            // On the normal path soundpool and instance are already null, so this block does
            // nothing. After an exception it repeats the release and the reset.
            if (soundpool != null) {
                soundpool.setOnLoadCompleteListener(null);
                soundpool.release();
            }
            if (instance != null) {
                soundId = 0;
                isLoadFinish = false;
                instance = null;
            }
        }

    }

    /**
     * Full volume on both channels, priority 1, loop 0 (no repeat) and playback rate 1.0.
     */
    private void palySound() {
        try {
            soundpool.play(soundId, 1, 1, 1, 0, 1.0f);
        } catch (Exception e) {
            Vklogger.e("播放出错 了238");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "播放出错 了238");
            sensorData("audioButtonPlayer", "全局按钮控制错误打点", map);
        }
    }

    /**
     * Analytics errors are swallowed, so reporting a failure can never break the audio handling.
     */
    private void sensorData(String pageId, String pageName, HashMap<String, String> params) {
        try {
            SensorAnalytics.trackPageTrigger(pageId, pageName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
