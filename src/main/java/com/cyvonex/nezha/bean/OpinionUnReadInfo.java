/*
 * Response built on DefaultResp, whose data holds a notice type and a nested data object carrying
 * a lesson id.
 */
package com.cyvonex.nezha.bean;

public class OpinionUnReadInfo extends com.cyvonex.nezha.net.bean.DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int noticeType;
        /**
         * The inner field is also named data, so the lesson id is reached as
         * getData().getData().getLessonId(), and either level may be null.
         */
        private Info data;

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public Info getData() {
            return data;
        }

        public void setData(Info data) {
            this.data = data;
        }

        public static class Info {
            /**
             * Kept as a String, whereas CourseResouceConfig and VideoParams hold lessonId as a
             * long, so comparing them needs a conversion.
             */
            private String lessonId;

            public String getLessonId() {
                return lessonId;
            }

            public void setLessonId(String lessonId) {
                this.lessonId = lessonId;
            }
        }
    }
}
