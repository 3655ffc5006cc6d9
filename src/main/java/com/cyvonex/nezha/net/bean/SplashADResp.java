package com.cyvonex.nezha.net.bean;

import java.io.Serializable;
import java.util.List;

public class SplashADResp extends DefaultResp {
    private List<ADResp> data;

    public List<ADResp> getData() {
        return data;
    }

    public void setData(List<ADResp> data) {
        this.data = data;
    }

    public static class ADResp implements Serializable {
        private String imageUrl;
        private String link;
        private String id;
        private String name;
        private String code;
        private String sourceMaterialType;
        private String tTraceId;
        private int num1;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSourceMaterialType() {
            return sourceMaterialType;
        }

        public String gettTraceId() {
            return tTraceId;
        }

        public int getNum1() {
            return num1;
        }

        public void setNum1(int num1) {
            this.num1 = num1;
        }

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
