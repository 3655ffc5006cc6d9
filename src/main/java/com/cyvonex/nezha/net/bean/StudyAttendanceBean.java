package com.cyvonex.nezha.net.bean;

public class StudyAttendanceBean {
    private long scheduleId;
    private long lessonId;
    private long contentId;
    private int showSubtitle;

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

    public int getShowSubtitle() {
        return showSubtitle;
    }

    public void setShowSubtitle(int showSubtitle) {
        this.showSubtitle = showSubtitle;
    }
}
