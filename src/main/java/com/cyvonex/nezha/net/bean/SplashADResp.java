package com.cyvonex.nezha.net.bean;

import java.io.Serializable;

public class SplashADResp extends DefaultResp {
    private ADResp data;

    public ADResp getData() {
        return data;
    }

    public void setData(ADResp data) {
        this.data = data;
    }

    public static class ADResp implements Serializable {
        private String imageUrl;
        private String link;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
