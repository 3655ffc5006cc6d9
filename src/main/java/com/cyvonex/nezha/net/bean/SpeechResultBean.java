package com.cyvonex.nezha.net.bean;

import java.util.List;

public class SpeechResultBean {
    private ViewBean view;

    public ViewBean getView() {
        return view;
    }

    public void setView(ViewBean view) {
        this.view = view;
    }

    public static class ViewBean {
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        public static class DetailsBean {
            private String text;
            private int score;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }
}
