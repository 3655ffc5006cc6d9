package com.cyvonex.nezha.net.bean;

import java.io.Serializable;

public class StudyRecordReq {
    private long scheduleId;
    private long lessonId;
    private long contentId;
    private long version;
    private Star rating;
    public StudyRecordReq() {
    }
    public StudyRecordReq(long scheduleId, long lessonId, long contentId, long version, Star rating) {
        this.scheduleId = scheduleId;
        this.lessonId = lessonId;
        this.contentId = contentId;
        this.version = version;
        this.rating = rating;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Star getRating() {
        return rating;
    }

    public void setRating(Star rating) {
        this.rating = rating;
    }

    public static class Star implements Serializable {
        private int right;
        private int wrong;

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
