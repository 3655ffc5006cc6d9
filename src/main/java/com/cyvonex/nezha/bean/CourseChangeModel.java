/*
 * Pairs a schedule id with a star count. Both ints are zero until set, and Serializable lets
 * instances pass through Java object serialization.
 */
package com.cyvonex.nezha.bean;

import java.io.Serializable;

public class CourseChangeModel implements Serializable {
    private int scheduleId;
    private int stars;

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
