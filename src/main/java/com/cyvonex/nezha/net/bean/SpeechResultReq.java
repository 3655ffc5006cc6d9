/*
 * Request model that bundles a speech-scoring result for one lesson: three long ids, the question
 * text, an AnswerBean and a GoldCoinRatingReq. AnswerBean nests a ViewBean of score fields, and
 * ViewBean holds a list of DetailsBean entries, each with its own score, text and start and end
 * times. The outer class has only the full constructor, so every instance starts with all six
 * values supplied by the caller. Setters can replace those values later. A Gson annotation on
 * DetailsBean maps its charX field to the key char.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SpeechResultReq {
    private long lessonId;
    private long scheduleId;
    private long resourceId;
    private String question;
    private AnswerBean answer;
    private GoldCoinRatingReq goldCoinRating;

    /**
     * Stores each argument exactly as given and checks none of them. A null question, answer or
     * goldCoinRating is kept as null.
     */
    public SpeechResultReq(long lessonId, long scheduleId, long resourceId, String question, AnswerBean answer, GoldCoinRatingReq goldCoinRating) {
        this.lessonId = lessonId;
        this.scheduleId = scheduleId;
        this.resourceId = resourceId;
        this.question = question;
        this.answer = answer;
        this.goldCoinRating = goldCoinRating;
    }

    public GoldCoinRatingReq getGoldCoinRating() {
        return goldCoinRating;
    }

    public void setGoldCoinRating(GoldCoinRatingReq goldCoinRating) {
        this.goldCoinRating = goldCoinRating;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    /**
     * Pairs a String scoreId with a ViewBean; both start null and are filled only through the
     * setters.
     */
    @Keep
    public static class AnswerBean {
        private String scoreId;
        private ViewBean view;

        public String getScoreId() {
            return scoreId;
        }

        public void setScoreId(String scoreId) {
            this.scoreId = scoreId;
        }

        public ViewBean getView() {
            return view;
        }

        public void setView(ViewBean view) {
            this.view = view;
        }
        /**
         * Holds the int scores overall, fluency, integrity, accuracy and rhythm, plus tipId, two
         * strings and the details list. An unset int reads as 0, so a real score of 0 cannot be
         * told apart from a missing one.
         */
        @Keep
        public static class ViewBean {

            private String longTermUrl;
            private int overall;
            private int fluency;
            private int integrity;
            private int accuracy;
            private int rhythm;
            private int tipId;
            private String recscore;
            /**
             * getDetails returns this list reference itself, so adding to the returned list
             * changes this bean. The list is null until setDetails is called.
             */
            private List<DetailsBean> details;

            public String getLongTermUrl() {
                return longTermUrl;
            }

            public void setLongTermUrl(String longTermUrl) {
                this.longTermUrl = longTermUrl;
            }

            public int getOverall() {
                return overall;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }

            public int getFluency() {
                return fluency;
            }

            public void setFluency(int fluency) {
                this.fluency = fluency;
            }

            public int getIntegrity() {
                return integrity;
            }

            public void setIntegrity(int integrity) {
                this.integrity = integrity;
            }

            public int getAccuracy() {
                return accuracy;
            }

            public void setAccuracy(int accuracy) {
                this.accuracy = accuracy;
            }

            public int getRhythm() {
                return rhythm;
            }

            public void setRhythm(int rhythm) {
                this.rhythm = rhythm;
            }

            public int getTipId() {
                return tipId;
            }

            public void setTipId(int tipId) {
                this.tipId = tipId;
            }

            public String getRecscore() {
                return recscore;
            }

            public void setRecscore(String recscore) {
                this.recscore = recscore;
            }

            public List<DetailsBean> getDetails() {
                return details;
            }

            public void setDetails(List<DetailsBean> details) {
                this.details = details;
            }

            /**
             * One detail entry with a score, a text value, start and end times, and a type code.
             * Nothing here checks that endTime is at or after startTime.
             */
            @Keep
            public static class DetailsBean {
                private int score;
                @SerializedName("char")
                private String charX;
                private int startTime;
                private int endTime;
                private int type;

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public String getCharX() {
                    return charX;
                }

                public void setCharX(String charX) {
                    this.charX = charX;
                }

                public int getStartTime() {
                    return startTime;
                }

                public void setStartTime(int startTime) {
                    this.startTime = startTime;
                }

                public int getEndTime() {
                    return endTime;
                }

                public void setEndTime(int endTime) {
                    this.endTime = endTime;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }

    /**
     * Wraps one boolean, rating. The no-argument constructor leaves it false, and the other
     * constructor sets it directly.
     */
    @Keep
    public static class GoldCoinRatingReq {
        private boolean rating;

        public GoldCoinRatingReq(boolean rating) {
            this.rating = rating;
        }

        public GoldCoinRatingReq() {
        }

        public boolean isRating() {
            return rating;
        }

        public void setRating(boolean rating) {
            this.rating = rating;
        }
    }

}
