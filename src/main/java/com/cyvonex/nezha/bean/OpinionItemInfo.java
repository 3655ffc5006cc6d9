/*
 * Response shape built on DefaultResp, whose data holds a list of remark entries. Each entry
 * carries a Msg (a clip url and an int length) plus source type, name, avatar, create time, a
 * string id, read status and two booleans, showTime and playing. OpinionAnimationVoiceListener
 * picks an entry by list position and plays its Msg url. It skips entries whose msg is null or
 * whose url is empty.
 */
package com.cyvonex.nezha.bean;

import java.util.List;

public class OpinionItemInfo extends com.cyvonex.nezha.net.bean.DefaultResp {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * No list is created by default, so getRemarkList returns null until setRemarkList is
         * called.
         */
        private List<RemarkList> remarkList;

        public List<RemarkList> getRemarkList() {
            return remarkList;
        }

        public void setRemarkList(List<RemarkList> remarkList) {
            this.remarkList = remarkList;
        }

        public static class RemarkList {
            /**
             * May be null; the voice listener checks for null before reading the url.
             */
            private Msg msg;
            private int sourceType;
            private String name;
            private String avatar;
            private long createTime;
            /**
             * The id is a String rather than a number, so compare entries with equals.
             */
            private String id;
            private boolean showTime;
            /**
             * Plain flag; on completion the voice listener calls the presenter's setItemPlaying
             * with false for the finished position.
             */
            private boolean playing;
            private int readStatus;

            public Msg getMsg() {
                return msg;
            }

            public void setMsg(Msg msg) {
                this.msg = msg;
            }

            public int getSourceType() {
                return sourceType;
            }

            public void setSourceType(int sourceType) {
                this.sourceType = sourceType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public boolean isShowTime() {
                return showTime;
            }

            public void setShowTime(boolean showTime) {
                this.showTime = showTime;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }

            public int getReadStatus() {
                return readStatus;
            }

            public void setReadStatus(int readStatus) {
                this.readStatus = readStatus;
            }

            /**
             * The shown playback reads only url; length is stored but not read there.
             */
            public static class Msg {
                private String url;
                private int length;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public int getLength() {
                    return length;
                }

                public void setLength(int length) {
                    this.length = length;
                }
            }
        }
    }
}
