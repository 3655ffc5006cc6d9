/*
 * Settings for one evaluation request: the reference text and its RefTextType, scoring rank,
 * recording limits, voice activity detection values, text mode, user id and audio format. The
 * predicates isVadType, isRealTimeType and isConstantType classify a request from refTextType and
 * the useVAD flag. setUseMp3 keeps the audio format in step with the mp3 flag.
 */
package com.cyvonex.libraryeva.model;

import androidx.annotation.Keep;

@Keep
public class EvaluateParam {
    @Deprecated
    public static final int EVALUATE_MODE_CHILD = 0;

    @Deprecated
    public static final int EVALUATE_MODE_ADULT = 1;

    public static final int TEXT_MODE_NORMAL = 0;

    public static final int TEXT_MODE_CUSTOM = 3;
    public static final int RANK_4 = 4;
    public static final int RANK_100 = 100;

    private String refText;
    /**
     * Null until setRefTextType is called, and while it is null every type predicate returns false
     * except through the useVAD branch.
     */
    private RefTextType refTextType;
    /**
     * Defaults to RANK_100, and RANK_4 is the other named value.
     */
    private int rank = 100;

    private String keyWords;
    private long maxRecordTime;
    @Deprecated
    private int evaluateMode = EVALUATE_MODE_ADULT;
    private boolean useVAD = false;
    private long vadSensivity;
    private long vadDuration;
    private long vadMaxRecordDuration;
    private int textMode = TEXT_MODE_NORMAL;
    private boolean useMp3 = false;
    private String userId;
    private boolean willFeedAudio = false;
    /**
     * Starts as pcm. setUseMp3 overwrites it, and a later setAudioFmtType can set opus or any
     * other value without touching useMp3.
     */
    private AudioFmtType audioFmtType = AudioFmtType.af_pcm;

    private boolean needSensitiveFilter;

    public EvaluateParam(String ref) {
        refText = ref;
    }

    /**
     * True for the vad reference type or whenever useVAD is set, so an en_word request with useVAD
     * true also counts as a VAD request.
     */
    public boolean isVadType() {
        return RefTextType.vad == refTextType || useVAD;
    }

    /**
     * Six types qualify: the two real-time recognition types and the four eval_ types numbered 301
     * to 305. Plain en_recognition and cn_recognition do not qualify.
     */
    public boolean isRealTimeType() {
        return RefTextType.en_rt_recognition == refTextType || RefTextType.cn_rt_recognition == refTextType
                || RefTextType.eval_realtime == refTextType || RefTextType.eval_online_word == refTextType
                || RefTextType.eval_online_sent == refTextType || RefTextType.eval_online_spell == refTextType;
    }

    /**
     * True when either classification applies, for example for the vad type or for
     * eval_online_word.
     */
    public boolean isConstantType() {
        return isVadType() || isRealTimeType();
    }


    public boolean isUseVAD() {
        return useVAD;
    }

    public void setUseVAD(boolean useVAD) {
        this.useVAD = useVAD;
    }

    /**
     * Stores the three values only and does not turn on useVAD.
     */
    public void setVadParams(long vadSensivity, long vadDuration, long vadMaxRecordDuration) {
        this.vadSensivity = vadSensivity;
        this.vadDuration = vadDuration;
        this.vadMaxRecordDuration = vadMaxRecordDuration;
    }

    public long getVadSensivity() {
        return vadSensivity;
    }

    public long getVadDuration() {
        return vadDuration;
    }

    public long getVadMaxRecordDuration() {
        return vadMaxRecordDuration;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public RefTextType getRefTextType() {
        return refTextType;
    }

    public AudioFmtType getAudioFmtType() {
        return audioFmtType;
    }

    public void setAudioFmtType(AudioFmtType audioFmtType) {
        this.audioFmtType = audioFmtType;
    }

    public void setRefTextType(RefTextType refTextType) {
        this.refTextType = refTextType;
    }

    @Deprecated
    public int getEvaluateMode() {
        return evaluateMode;
    }

    @Deprecated
    public void setEvaluateMode(int evaluateMode) {
        this.evaluateMode = evaluateMode;
    }

    public int getTextMode() {
        return textMode;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMaxRecordTime() {
        return maxRecordTime;
    }

    public void setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public boolean isUseMp3() {
        return useMp3;
    }

    /**
     * Both branches reset the format, so calling setUseMp3(false) after setAudioFmtType(af_opus)
     * leaves pcm rather than opus.
     */
    public void setUseMp3(boolean useMp3) {
        this.useMp3 = useMp3;
        if (useMp3) {
            audioFmtType = AudioFmtType.af_mp3;
        } else {
            audioFmtType = AudioFmtType.af_pcm;
        }
    }

    public boolean isWillFeedAudio() {
        return willFeedAudio;
    }

    public void setWillFeedAudio(boolean willFeedAudio) {
        this.willFeedAudio = willFeedAudio;
    }

    public boolean isNeedSensitiveFilter() {
        return needSensitiveFilter;
    }

    public void setNeedSensitiveFilter(boolean needSensitiveFilter) {
        this.needSensitiveFilter = needSensitiveFilter;
    }
}
