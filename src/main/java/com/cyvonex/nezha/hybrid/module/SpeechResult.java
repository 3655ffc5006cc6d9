/*
 * Holds one speech evaluation result as plain Serializable data: identifiers, audio paths and
 * URLs, recognised text, tips, an overall score, per-word scores and an ExtraInfoBean of
 * sub-scores. It has no logic beyond getters, setters, two constructors and toString. ResultData
 * and speechview are separate nested shapes that no SpeechResult field refers to; the resultData
 * field is a plain String. @Keep asks the code shrinker to keep these classes and their members,
 * so their names survive shrinking.
 */
package com.cyvonex.nezha.hybrid.module;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class SpeechResult implements Serializable {

    private String rid;
    private String url;
    private String longTermUrl;
    /**
     * Defaults to false, so an instance built with the no-arg constructor counts as not cancelled.
     */
    private boolean cancelled;
    private String wavPath;
    private String wavUrl;
    private String txt;
    private String tips;
    /**
     * A double, while each word's score in WordDetailsBean is an int.
     */
    private double score;
    private String aid;
    private int tipId;
    private ExtraInfoBean extraInfo;
    /**
     * Null until set; the setter stores the given list reference itself, and the getter returns
     * that same reference.
     */
    private List<WordDetailsBean> wordDetails;
    /**
     * Kept as raw text, not as a ResultData object.
     */
    private String resultData;

    public String getLongTermUrl() {
        return longTermUrl;
    }
    public void setLongTermUrl(String longTermUrl) {
        this.longTermUrl = longTermUrl;
    }
    public String getResultData() {
        return resultData;
    }
    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
    public String getWavUrl() {
        return wavUrl;
    }
    public void setWavUrl(String wavUrl) {
        this.wavUrl = wavUrl;
    }
    public String getRid() {
        return rid;
    }
    public void setRid(String rid) {
        this.rid = rid;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public boolean isCancelled() {
        return cancelled;
    }
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
    public String getWavPath() {
        return wavPath;
    }
    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }
    public String getTxt() {
        return txt;
    }
    public void setTxt(String txt) {
        this.txt = txt;
    }
    public String getTips() {
        return tips;
    }
    public void setTips(String tips) {
        this.tips = tips;
    }
    public double getScore() {
        return score;
    }
    public void setScore(double score) {
        this.score = score;
    }
    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public int getTipId() {
        return tipId;
    }
    public void setTipId(int tipId) {
        this.tipId = tipId;
    }
    public ExtraInfoBean getExtraInfo() {
        return extraInfo;
    }
    public void setExtraInfo(ExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }
    public List<WordDetailsBean> getWordDetails() {
        return wordDetails;
    }
    public void setWordDetails(List<WordDetailsBean> wordDetails) {
        this.wordDetails = wordDetails;
    }

    /**
     * Prints every field. extraInfo and the wordDetails items use their own toString, and since
     * ExtraInfoBean and WordDetailsBean do not override it, they appear as class name and hash.
     */
    @Override
    public String toString() {
        return "SpeechResult{" +
                "rid='" + rid + '\'' +
                ", url='" + url + '\'' +
                ", longTermUrl='" + longTermUrl + '\'' +
                ", cancelled=" + cancelled +
                ", wavPath='" + wavPath + '\'' +
                ", wavUrl='" + wavUrl + '\'' +
                ", txt='" + txt + '\'' +
                ", tips='" + tips + '\'' +
                ", score=" + score +
                ", aid='" + aid + '\'' +
                ", tipId=" + tipId +
                ", extraInfo=" + extraInfo +
                ", wordDetails=" + wordDetails +
                ", resultData='" + resultData + '\'' +
                '}';
    }

    /**
     * Parameters follow the field order. Many neighbours are Strings, so swapping two of them
     * still compiles and stores values in the wrong fields.
     */
    public SpeechResult(String rid, String url, String longTermUrl, boolean cancelled, String wavPath, String wavUrl, String txt, String tips, double score, String aid, int tipId, ExtraInfoBean extraInfo, List<WordDetailsBean> wordDetails, String resultData) {
        this.rid = rid;
        this.url = url;
        this.longTermUrl = longTermUrl;
        this.cancelled = cancelled;
        this.wavPath = wavPath;
        this.wavUrl = wavUrl;
        this.txt = txt;
        this.tips = tips;
        this.score = score;
        this.aid = aid;
        this.tipId = tipId;
        this.extraInfo = extraInfo;
        this.wordDetails = wordDetails;
        this.resultData = resultData;
    }
    /**
     * Leaves every field at its default: null references, false, 0 and 0.0.
     */
    public SpeechResult(){

    }

    /**
     * Wraps a single rec string; unlike the other nested types, it is not Serializable.
     */
    @Keep
    public static class speechview {

        private String rec;

        public String getRec() {
            return rec;
        }

        public void setRec(String rec) {
            this.rec = rec;
        }
        public speechview(){
            
        }

        public speechview(String rec) {
            this.rec = rec;
        }
    }

    /**
     * Pairs a last flag, false unless set, with a speechview that may be null; this type is also
     * not Serializable.
     */
    @Keep
    public static class  ResultData{
        private boolean last = false;
        private speechview view;

        public ResultData(){

        }

        public ResultData(boolean last, speechview view) {
            this.last = last;
            this.view = view;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public speechview getView() {
            return view;
        }

        public void setView(speechview view) {
            this.view = view;
        }
    }



    /**
     * One word with its int score; the no-arg constructor leaves word null and score 0.
     */
    @Keep
    public static class WordDetailsBean implements Serializable {

        private int score;
        private String word;

        public WordDetailsBean(int score, String word) {
            this.score = score;
            this.word = word;
        }
        public WordDetailsBean(){

        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }


    /**
     * Sub-scores of an evaluation. integrity, recordDuration, accuracy and conf are ints, while
     * fluency, rhythm and recscore are nested objects that stay null until set.
     */
    @Keep
    public static class ExtraInfoBean implements Serializable {

        private FluencyBean fluency;
        private int integrity;
        private RhythmBean rhythm;
        private int recordDuration;
        private int accuracy;
        private int conf;
        private RecscoreBean recscore;

        public FluencyBean getFluency() {
            return fluency;
        }

        public void setFluency(FluencyBean fluency) {
            this.fluency = fluency;
        }

        public int getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public RhythmBean getRhythm() {
            return rhythm;
        }

        public void setRhythm(RhythmBean rhythm) {
            this.rhythm = rhythm;
        }

        public int getRecordDuration() {
            return recordDuration;
        }

        public void setRecordDuration(int recordDuration) {
            this.recordDuration = recordDuration;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getConf() {
            return conf;
        }

        public void setConf(int conf) {
            this.conf = conf;
        }

        public RecscoreBean getRecscore() {
            return recscore;
        }

        public void setRecscore(RecscoreBean recscore) {
            this.recscore = recscore;
        }

        /**
         * Has the same single overall field as RhythmBean but is a separate type.
         */
        @Keep
        public static class FluencyBean implements Serializable {

            private int overall;

            public int getOverall() {
                return overall;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }
        }

        @Keep
        public static class RhythmBean implements Serializable {

            private int overall;

            public int getOverall() {
                return overall;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }
        }

        /**
         * The getter and setter keep the underscore in status_code, so bean-style access sees the
         * same name as the field.
         */
        @Keep
        public static class RecscoreBean implements Serializable {

            private String matched;
            private int status_code;

            public String getMatched() {
                return matched;
            }

            public void setMatched(String matched) {
                this.matched = matched;
            }

            public int getStatus_code() {
                return status_code;
            }

            public void setStatus_code(int status_code) {
                this.status_code = status_code;
            }
        }
    }
}
