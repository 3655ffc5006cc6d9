/*
 * Holds one subtitle cue: start and end times in milliseconds and two text lines, plus prev and
 * next links that the manager sets to chain cues in start-time order.
 */
package ijkplayer.subtitle;

public class SubtitleItem {

    public SubtitleItem prev;
    private String primaryText;
    private int beginTime;
    private int endTime;
    private String secondaryText;
    public SubtitleItem next;

    public SubtitleItem() {
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * The format is begin:end:secondary:primary, so a missing text line prints as null.
     */
    @Override
    public String toString() {
        return beginTime + ":" + endTime + ":" + secondaryText + ":" + primaryText;
    }
}
