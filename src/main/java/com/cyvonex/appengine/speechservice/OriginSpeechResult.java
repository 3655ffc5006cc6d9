/*
 * Read-only tree of a speech evaluation result. The top level holds the URL, tips, id, overall
 * score and per-word details, and chivoxResult nests result and then info, down to the tip id.
 * Public fields with getters let a JSON reader fill the tree reflectively. Every nested class is
 * Serializable as well, so the whole tree can pass through Java serialization.
 */
package com.cyvonex.appengine.speechservice;

import java.io.Serializable;
import java.util.List;

/**
 * An evaluation result (EvResult) as read back from its JSON: audio URL, tips, score id,
 * overall score, per-word details and the Chivox scores.
 */
public class OriginSpeechResult implements Serializable {
    public String audioUrl;
    public String tips;
    public String scoreID;
    /**
     * A double here, while each word's score and the nested overall, integrity and accuracy are
     * ints.
     */
    public double score;
    public List<DetailsBean> details;
    public ChivoxResultBean chivoxResult;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getTips() {
        return tips;
    }

    public String getScoreID() {
        return scoreID;
    }

    public double getScore() {
        return score;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Null when the JSON has no chivoxResult, so callers must check it before going on to
     * getResult().getInfo().
     */
    public ChivoxResultBean getChivoxResult() {
        return chivoxResult;
    }

    public static class DetailsBean implements Serializable {
        public String word;
        public int score;

        public String getWord() {
            return word;
        }

        public int getScore() {
            return score;
        }
    }

    public static class ChivoxResultBean implements Serializable {
        public ResultBean result;

        public ResultBean getResult() {
            return result;
        }
    }

    public static class ResultBean implements Serializable {
        public int overall;
        public int integrity;
        public int accuracy;
        public InfoBean info;

        public int getOverall() {
            return overall;
        }

        public int getIntegrity() {
            return integrity;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public InfoBean getInfo() {
            return info;
        }
    }

    public static class InfoBean implements Serializable {
        public int tipId;

        public int getTipId() {
            return tipId;
        }
    }
}
