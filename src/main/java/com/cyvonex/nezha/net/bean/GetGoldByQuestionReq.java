/*
 * Request model that pairs a lesson id with a Rating. Rating holds a single flag, right, which is
 * fixed at construction. The no-argument constructor leaves it false, and Rating has no setter.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class GetGoldByQuestionReq {
    private long lessonId;
    /**
     * Null unless setRating is called.
     */
    private Rating rating;

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    @Keep
    public static class Rating {
        private boolean right;


        public Rating() {

        }

        public Rating(boolean right) {
            this.right = right;
        }

        public boolean isRight() {
            return right;
        }
    }


}
