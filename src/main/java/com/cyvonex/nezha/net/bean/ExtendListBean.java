/*
 * Response listing extend songs, nested as DefaultResp's code and message, then data, then a list
 * of ExtendSongBean entries. Each entry pairs a name with preview, video and subtitle URL strings,
 * a long size and an int videoId. Reaching an entry takes two null checks, on getData() and
 * getList(), since neither level gets a default.
 */
package com.cyvonex.nezha.net.bean;

import java.util.List;

public class ExtendListBean extends DefaultResp {
    private ExtendData data;

    public ExtendData getData() {
        return data;
    }

    public void setData(ExtendData data) {
        this.data = data;
    }

    public static class ExtendData {
        private List<ExtendSongBean> list;

        public List<ExtendSongBean> getList() {
            return list;
        }

        public void setList(List<ExtendSongBean> list) {
            this.list = list;
        }

        public static class ExtendSongBean {
            private String name;
            private String previewUrl;
            private String videoUrl;
            /**
             * A long, so it holds values beyond int range such as 3000000000; this code fixes no
             * unit for it.
             */
            private long size;
            private String srtUrl;
            /**
             * Unlike size, videoId is an int, so values above 2147483647 do not fit here.
             */
            private int videoId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public void setPreviewUrl(String previewUrl) {
                this.previewUrl = previewUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public String getSrtUrl() {
                return srtUrl;
            }

            public void setSrtUrl(String srtUrl) {
                this.srtUrl = srtUrl;
            }

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }
        }
    }
}
