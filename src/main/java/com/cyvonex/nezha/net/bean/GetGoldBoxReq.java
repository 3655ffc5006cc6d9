/*
 * Request body naming a lesson by long id, with the device id and token, plus an optional Rating
 * of right and wrong counts. The request holds the Rating by reference, so changing that Rating
 * later changes what this request carries.
 */
package com.cyvonex.nezha.net.bean;

public class GetGoldBoxReq {
    private String deviceId;
    private String token;
    private long lessonId;
    private Rating rating;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    /**
     * Declares only a two-argument constructor, so Java supplies no no-argument one. new Rating(3,
     * 1) records 3 right and 1 wrong; no total or range check is applied.
     */
    public static class Rating {
        private int right;
        private int wrong;
        public Rating(int right, int wrong) {
            this.right = right;
            this.wrong = wrong;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getWrong() {
            return wrong;
        }

        public void setWrong(int wrong) {
            this.wrong = wrong;
        }
    }
}
