package com.cyvonex.nezha.net.bean;

public class ShareCoinRequestBean {
    private long lessonId;

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }
}
