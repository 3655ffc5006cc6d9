// Stand-in for Taobao ACCS: the upstream request record.
package com.taobao.accs;

import java.net.URL;

public class ACCSManager {
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String target;
        public String targetServiceName;
        public URL host;
        public String businessId;
        public String tag;
        public int timeout;
        public boolean isUnitBusiness;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
