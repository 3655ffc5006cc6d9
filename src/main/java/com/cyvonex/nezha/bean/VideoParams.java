/*
 * Holder for the parameters of one timed video segment: lesson, schedule and resource ids, a show
 * flag, a type string, and start, end and overtime as doubles. It also holds an answer bean from a
 * speech-result request and data with a word and a list of boxes. Each box has an origin, a width,
 * a height and a right-or-wrong flag. Nothing validates ranges, so start may exceed end and any
 * field may be left at its default.
 */
package com.cyvonex.nezha.bean;

import com.cyvonex.nezha.net.bean.SpeechResultReq;

import java.util.List;

public class VideoParams {
    private long lessonId;
    private long scheduleId;
    private long resourceId;
    /**
     * The accessors are isShow and setShow; the default is false.
     */
    private boolean isShow;
    private String type;
    private double start;
    private double end;
    /**
     * Stored beside start and end, with no relation enforced among the three.
     */
    private double overtime;
    /**
     * Null until setData is called, so callers reading positions must check both data and the
     * list.
     */
    private DataBean data;
    /**
     * Held by reference as given, without copying.
     */
    private SpeechResultReq.AnswerBean answerBean;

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

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public double getEnd() {
        return end;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public double getOvertime() {
        return overtime;
    }

    public void setOvertime(double overtime) {
        this.overtime = overtime;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public SpeechResultReq.AnswerBean getAnswerBean() {
        return answerBean;
    }

    public void setAnswerBean(SpeechResultReq.AnswerBean answerBean) {
        this.answerBean = answerBean;
    }

    public static class DataBean {
        private List<PositionsBean> positions;
        /**
         * word has a getter but no setter, so code can only read it.
         */
        private String word;

        public String getWord() {
            return word;
        }

        public List<PositionsBean> getPositions() {
            return positions;
        }

        public void setPositions(List<PositionsBean> positions) {
            this.positions = positions;
        }

        public static class PositionsBean {
            private double originX;
            private double originY;
            private double width;
            private double height;
            /**
             * A boolean read through isRight and set through setRight; unlike the other box
             * fields, it is not a coordinate.
             */
            private boolean isRight;

            public double getOriginX() {
                return originX;
            }

            public void setOriginX(double originX) {
                this.originX = originX;
            }

            public double getOriginY() {
                return originY;
            }

            public void setOriginY(double originY) {
                this.originY = originY;
            }

            public double getWidth() {
                return width;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public boolean isRight() {
                return isRight;
            }

            public void setRight(boolean isRight) {
                this.isRight = isRight;
            }
        }
    }
}
