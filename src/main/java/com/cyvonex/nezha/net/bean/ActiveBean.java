/*
 * Response that carries an optional popup: data.popupWindow holds a type string and its params.
 * The type string tells callers how to read params.
 */
package com.cyvonex.nezha.net.bean;

import com.cyvonex.nezha.bean.CommonDialogBean;

public class ActiveBean extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the response describes no popup, so callers must check it before reading type
         * or params.
         */
        private PopupWindow popupWindow;

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

        public void setPopupWindow(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        public static class PopupWindow {
            private String type;
            /**
             * Declared as CommonDialogBean, so the JSON params object is mapped onto that class's
             * fields rather than onto the nested Params class.
             */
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

            public void setParams(CommonDialogBean params) {
                this.params = params;
            }

            /**
             * Holds an image address and a link address, both as plain strings.
             */
            public static class Params {
                private String img;
                private String url;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
