/*
 * Gson model of the babies list reply: the parent id plus each baby with the cookies to set for
 * it. Fields are private, read through getters, and kept under their JSON names by @Keep.
 */
package com.cyvonex.app.account.supervisor.net.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Reply of getBabysInfoList: {code, msg, data: {parent: {id}, babys: [{baby: {id, avatarUrl,
 * englishName}, setCookies: [{url, setCookie}]}]}}.
 */
@Keep
public class BabysData {

    private int code;
    private String msg;
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ParentBean parent;
        /**
         * Null when the JSON has no babys array, and empty when the array is empty.
         */
        private List<BabysBean> babys;

        public ParentBean getParent() {
            return parent;
        }

        public List<BabysBean> getBabys() {
            return babys;
        }

        public static class ParentBean {
            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * Pairs one baby with its own cookie list, so each baby's cookies are read from that
         * baby's entry.
         */
        public static class BabysBean {
            private BabyBean baby;
            private List<SetCookiesBean> setCookies;

            public BabyBean getBaby() {
                return baby;
            }

            public List<SetCookiesBean> getSetCookies() {
                return setCookies;
            }

            public static class BabyBean {
                private String id;
                private String avatarUrl;
                private String englishName;

                public String getId() {
                    return id;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public String getEnglishName() {
                    return englishName;
                }
            }

            /**
             * One cookie to set: the URL it belongs to and the cookie text for that URL.
             */
            public static class SetCookiesBean {
                private String url;
                private String setCookie;

                public String getUrl() {
                    return url;
                }

                public String getSetCookie() {
                    return setCookie;
                }
            }
        }
    }
}
