/*
 * Records one lesson click as two flags and three ints. The single constructor requires all five,
 * so there is no empty instance, and setters change any field without checks.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class LessonClickTrack {
    private boolean unlocked;
    private boolean finished;
    private int finishtype;
    private int daynum;
    private int weeknum;

    /**
     * Same-typed arguments sit side by side, so swapping unlocked with finished, or daynum with
     * weeknum, still compiles without error.
     */
    public LessonClickTrack(boolean unlocked, boolean finished, int finishtype, int daynum, int weeknum) {
        this.unlocked = unlocked;
        this.finished = finished;
        this.finishtype = finishtype;
        this.daynum = daynum;
        this.weeknum = weeknum;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getFinishtype() {
        return finishtype;
    }

    public void setFinishtype(int finishtype) {
        this.finishtype = finishtype;
    }

    public int getDaynum() {
        return daynum;
    }

    public void setDaynum(int daynum) {
        this.daynum = daynum;
    }

    public int getWeeknum() {
        return weeknum;
    }

    public void setWeeknum(int weeknum) {
        this.weeknum = weeknum;
    }
}
