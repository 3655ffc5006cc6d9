/*
 * Preview response holding DefaultResp's code and message plus a DataBean with a list of
 * ResourceListBean entries, each wrapping one resourceUrl string. Reading a URL goes through
 * getData(), getResourceList() and one element, and any of these can be null when not set.
 */
package com.cyvonex.nezha.net.bean;

import java.util.List;

public class PreviewResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ResourceListBean> resourceList;

        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        public static class ResourceListBean {
            private String resourceUrl;

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }
        }
    }
}
