package com.cyvonex.nezha.net.bean;

import com.cyvonex.nezha.bean.CommonDialogBean;

import java.io.Serializable;

public class StarResultResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private boolean success;
        private boolean isFinished;
        private PopupWindowBean popupWindow;
        private LessonReport lessonReport;
        private StarRating starRating;

        public boolean isSuccess() {
            return success;
        }

        public boolean isFinished() {
            return isFinished;
        }

        public void setFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public PopupWindowBean getPopupWindow() {
            return popupWindow;
        }

        public void setPopupWindow(PopupWindowBean popupWindow) {
            this.popupWindow = popupWindow;
        }

        public LessonReport getLessonReport() {
            return lessonReport;
        }

        public void setLessonReport(LessonReport lessonReport) {
            this.lessonReport = lessonReport;
        }

        public StarRating getStarRating() {
            return starRating;
        }

        public void setStarRating(StarRating starRating) {
            this.starRating = starRating;
        }

        public static class LessonReport implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class StarRating implements Serializable {
            private int stars;
            private boolean isAnimation;

            public int getStars() {
                return stars;
            }

            public void setStars(int stars) {
                this.stars = stars;
            }

            public boolean isAnimation() {
                return isAnimation;
            }

            public void setAnimation(boolean isAnimation) {
                this.isAnimation = isAnimation;
            }
        }
    }

    public static class PopupWindowBean implements Serializable {
        private String type;
        private CommonDialogBean params;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public CommonDialogBean getParams() {
            return params;
        }
    }
}
