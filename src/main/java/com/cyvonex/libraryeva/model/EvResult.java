/*
 * Mutable data holder with a getter and setter for every field and no logic of its own. Nothing is
 * derived, validated or copied, so each value is exactly what the last setter stored. Unset fields
 * keep Java defaults: null for objects and strings, false for last and 0 for numbers. The raw
 * server JSON sits beside its parsed forms, chivoxResult and the flattened score, tips and
 * details, and nothing here keeps them in step.
 */
package com.cyvonex.libraryeva.model;

import com.cyvonex.libraryeva.chivox.model.ChivoxResult;

import java.io.File;
import java.util.List;

/**
 * One evaluation result: the server's JSON, the scores parsed from it, the recording files and
 * where the recording was uploaded.
 */
public class EvResult {
    private String type;
    /**
     * false until setLast(true) is called, so a result whose flag was never set reads as not last.
     */
    private boolean last;
    private String sourceFrom;
    /**
     * The unparsed JSON. Setting it does not refresh chivoxResult or the score fields.
     */
    private String serverResult;
    private String scoreID;
    private EvaluateParam param;
    private ChivoxResult chivoxResult;
    /**
     * Stored as File objects, not path strings, and nothing here checks that the files exist.
     */
    private File recordFile;
    private File wavFile;
    /**
     * audioUrl and longTermUrl are separate fields, and neither is ever filled from the other.
     */
    private String audioUrl;
    private String longTermUrl;
    private int vadStatus;
    /**
     * start, end and total are independent longs; total is not computed from end minus start.
     */
    private long start;
    private long end;
    private long total;
    private String riskLevel;
    private String recognitionStr;
    /**
     * A float, while each Item's score is an int, so the overall score and the word scores have
     * different types.
     */
    private float score;
    private String tips;
    /**
     * setDetails stores the caller's list itself, so later changes to that list show through
     * getDetails.
     */
    private List<Item> details;
    private String tipMsg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getServerResult() {
        return serverResult;
    }

    public void setServerResult(String serverResult) {
        this.serverResult = serverResult;
    }

    public String getScoreID() {
        return scoreID;
    }

    public void setScoreID(String scoreID) {
        this.scoreID = scoreID;
    }

    public EvaluateParam getParam() {
        return param;
    }

    public void setParam(EvaluateParam param) {
        this.param = param;
    }

    public ChivoxResult getChivoxResult() {
        return chivoxResult;
    }

    public void setChivoxResult(ChivoxResult chivoxResult) {
        this.chivoxResult = chivoxResult;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getWavFile() {
        return wavFile;
    }

    public void setWavFile(File wavFile) {
        this.wavFile = wavFile;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLongTermUrl() {
        return longTermUrl;
    }

    public void setLongTermUrl(String longTermUrl) {
        this.longTermUrl = longTermUrl;
    }

    public int getVadStatus() {
        return vadStatus;
    }

    public void setVadStatus(int vadStatus) {
        this.vadStatus = vadStatus;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getRecognitionStr() {
        return recognitionStr;
    }

    public void setRecognitionStr(String recognitionStr) {
        this.recognitionStr = recognitionStr;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<Item> getDetails() {
        return details;
    }

    public void setDetails(List<Item> details) {
        this.details = details;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    /**
     * One scored word (or character) of the answer.
     */
    public static class Item {
        /**
         * Item is a static nested class, so it can be created without an EvResult, as new
         * EvResult.Item().
         */
        private String word;
        private int score;
        /**
         * A raw int with no constants declared for its values.
         */
        private int type;
        /**
         * startTime and endTime are longs, with no check that endTime comes after startTime.
         */
        private long startTime;
        private long endTime;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
