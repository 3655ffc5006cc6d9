/*
 * Extends DefaultResp and is shaped as a response: code, message and a DataBean of schedule data.
 * DataBean holds two lists, scheduleList of ScheduleListBean and scheduleFutureList of
 * ScheduleFutureListBean, plus hasMore, currentDate, an optional Banner and a system-course flag.
 * Each ScheduleListBean is one card with schedule identity, progress values and text, plus
 * optional LessonInfoBean, OnlineClass, two Jump targets and CardImageInfo. hasData() is the only
 * logic, and it tests only that the payload object exists.
 */
package com.cyvonex.nezha.net.bean;

import java.util.List;

public class ScheduleListReq extends DefaultResp {
    private DataBean data;
    /**
     * True whenever a DataBean is attached, even if both lists inside it are null or empty;
     * callers still check getScheduleList() and getScheduleFutureList() before iterating.
     */
    public boolean hasData() {
        return data != null;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ScheduleListBean> scheduleList;
        private List<ScheduleFutureListBean> scheduleFutureList;
        /**
         * A plain flag from the payload that reads false when unset; nothing here fetches further
         * pages or tracks a position.
         */
        private boolean hasMore;
        /**
         * Kept as a raw string; no parsing or format check happens here.
         */
        private String currentDate;
        private Banner banner;
        /**
         * The field is isHasSystemCourse, while isHasSystemCourse() and setHasSystemCourse()
         * expose a JavaBeans property named hasSystemCourse.
         */
        private boolean isHasSystemCourse;

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        public List<ScheduleFutureListBean> getScheduleFutureList() {
            return scheduleFutureList;
        }

        public void setScheduleFutureList(List<ScheduleFutureListBean> scheduleFutureList) {
            this.scheduleFutureList = scheduleFutureList;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public Banner getBanner() {
            return banner;
        }

        public void setBanner(Banner banner) {
            this.banner = banner;
        }

        public boolean isHasSystemCourse() {
            return isHasSystemCourse;
        }

        public void setHasSystemCourse(boolean isHasSystemCourse) {
            this.isHasSystemCourse = isHasSystemCourse;
        }

        /**
         * Holds a link url plus two image strings, img and imgPad; nothing here chooses between
         * the two images.
         */
        public static class Banner {
            private String url;
            private String img;
            private String imgPad;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getImgPad() {
                return imgPad;
            }

            public void setImgPad(String imgPad) {
                this.imgPad = imgPad;
            }
        }

        /**
         * A color string and a type name, both kept as text with no parsing, plus a long lessonId.
         */
        public static class LessonInfoBean {
            private String lessonTypeColor;
            private String lessonTypeName;
            private long lessonId;

            public String getLessonTypeColor() {
                return lessonTypeColor;
            }

            public void setLessonTypeColor(String lessonTypeColor) {
                this.lessonTypeColor = lessonTypeColor;
            }

            public String getLessonTypeName() {
                return lessonTypeName;
            }

            public void setLessonTypeName(String lessonTypeName) {
                this.lessonTypeName = lessonTypeName;
            }

            public long getLessonId() {
                return lessonId;
            }

            public void setLessonId(long lessonId) {
                this.lessonId = lessonId;
            }
        }

        /**
         * Holds an int status that no code here interprets, teacher name and avatar strings, a
         * scheduleTimeShow string kept as given, and a long id.
         */
        public static class OnlineClass {
            private int status;
            private String teacherName;
            private String teacherAvatar;
            private String scheduleTimeShow;
            private long id;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherAvatar() {
                return teacherAvatar;
            }

            public void setTeacherAvatar(String teacherAvatar) {
                this.teacherAvatar = teacherAvatar;
            }

            public String getScheduleTimeShow() {
                return scheduleTimeShow;
            }

            public void setScheduleTimeShow(String scheduleTimeShow) {
                this.scheduleTimeShow = scheduleTimeShow;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        /**
         * Wraps one url. ScheduleListBean uses it twice, as h5 and appJump, so both targets share
         * this type and either may be null.
         */
        public static class Jump {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Separate pad and phone image urls; nothing here picks one for the current device.
         */
        public static class CardImageInfo {
            private String padUrl;
            private String phoneUrl;

            public String getPadUrl() {
                return padUrl;
            }

            public void setPadUrl(String padUrl) {
                this.padUrl = padUrl;
            }

            public String getPhoneUrl() {
                return phoneUrl;
            }

            public void setPhoneUrl(String phoneUrl) {
                this.phoneUrl = phoneUrl;
            }
        }

        /**
         * One schedule card. The int fields scheduleType, status, stars, weekNum, dayNum,
         * finishType and courseType have no range check and are 0 when unset. Every nested object
         * is null when unset, so a read such as getLessonInfo().getLessonId() needs a null check
         * first.
         */
        public static class ScheduleListBean {
            private int scheduleType;
            private String scheduleDate;
            /**
             * long here, matching ResourceGames.scheduleId in CourseDetialResp but not that file's
             * DataBean, whose scheduleId is int.
             */
            private long scheduleId;
            private int status;
            private int stars;
            private String showDate;
            /**
             * Like isShowFirstItem and isShowLastItem, these fields keep the is prefix while their
             * accessors expose properties named finished and unlocked.
             */
            private boolean isFinished;
            private boolean isUnlocked;
            private String title;
            /**
             * subtitle has a getter but no setter, so nothing in this class assigns it and it
             * stays null unless the field is written directly.
             */
            private String subtitle;
            private String cover;
            private int weekNum;
            private int dayNum;
            private int finishType;
            private int courseType;
            private LessonInfoBean lessonInfo;
            private OnlineClass onlineClass;
            /**
             * Two independent Jump targets; a card may carry either, both or neither.
             */
            private Jump h5;
            private Jump appJump;
            private CardImageInfo cardImageInfo;
            /**
             * Settable flags that default to false; nothing here derives them from the card's
             * position in scheduleList.
             */
            private boolean isShowFirstItem;
            private boolean isShowLastItem;

            public int getScheduleType() {
                return scheduleType;
            }

            public void setScheduleType(int scheduleType) {
                this.scheduleType = scheduleType;
            }

            public String getScheduleDate() {
                return scheduleDate;
            }

            public void setScheduleDate(String scheduleDate) {
                this.scheduleDate = scheduleDate;
            }

            public long getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(long scheduleId) {
                this.scheduleId = scheduleId;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStars() {
                return stars;
            }

            public void setStars(int stars) {
                this.stars = stars;
            }

            public String getShowDate() {
                return showDate;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setShowDate(String showDate) {
                this.showDate = showDate;
            }

            public boolean isFinished() {
                return isFinished;
            }

            public void setFinished(boolean isFinished) {
                this.isFinished = isFinished;
            }

            public boolean isUnlocked() {
                return isUnlocked;
            }

            public void setUnlocked(boolean isUnlocked) {
                this.isUnlocked = isUnlocked;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getWeekNum() {
                return weekNum;
            }

            public void setWeekNum(int weekNum) {
                this.weekNum = weekNum;
            }

            public int getDayNum() {
                return dayNum;
            }

            public void setDayNum(int dayNum) {
                this.dayNum = dayNum;
            }

            public int getFinishType() {
                return finishType;
            }

            public void setFinishType(int finishType) {
                this.finishType = finishType;
            }

            public int getCourseType() {
                return courseType;
            }

            public void setCourseType(int courseType) {
                this.courseType = courseType;
            }

            public LessonInfoBean getLessonInfo() {
                return lessonInfo;
            }

            public void setLessonInfo(LessonInfoBean lessonInfo) {
                this.lessonInfo = lessonInfo;
            }

            public OnlineClass getOnlineClass() {
                return onlineClass;
            }

            public void setOnlineClass(OnlineClass onlineClass) {
                this.onlineClass = onlineClass;
            }

            public Jump getH5() {
                return h5;
            }

            public void setH5(Jump h5) {
                this.h5 = h5;
            }

            public Jump getAppJump() {
                return appJump;
            }

            public void setAppJump(Jump appJump) {
                this.appJump = appJump;
            }

            public CardImageInfo getCardImageInfo() {
                return cardImageInfo;
            }

            public void setCardImageInfo(CardImageInfo cardImageInfo) {
                this.cardImageInfo = cardImageInfo;
            }

            public boolean isShowFirstItem() {
                return isShowFirstItem;
            }

            public void setShowFirstItem(boolean isShowFirstItem) {
                this.isShowFirstItem = isShowFirstItem;
            }

            public boolean isShowLastItem() {
                return isShowLastItem;
            }

            public void setShowLastItem(boolean isShowLastItem) {
                this.isShowLastItem = isShowLastItem;
            }
        }

        /**
         * Adds no members, so a future entry has exactly the fields of ScheduleListBean. The
         * subclass only gives scheduleFutureList its own element type, and any
         * ScheduleFutureListBean can be used where a ScheduleListBean is expected.
         */
        public static class ScheduleFutureListBean extends ScheduleListBean {
        }
    }
}
