/*
 * Serializable value holder for one message routed to a service: the sender, the payload bytes and
 * its id, plus optional routing details such as target terminal, business line, host and timeout.
 * Fields are public and mutable. The two constructors fill the core fields, and the setters fill
 * the rest afterwards.
 */
package cn.com.cyvonex.libs.rookieconfig.message;

import java.io.Serializable;
import java.net.URL;

public final class VKChannelMessage implements Serializable {
    //服务ID
    public String serviceId;
    //用户Id
    public String userId;
    //数据
    public byte[] data;
    //标签
    public String tag;
    //目标推送终端
    public String target;
    //目标业务线
    public String businessId;
    //目标服务线地址
    public URL host;
    //超时时间
    public int timeout;
    //目标业务类型
    public String targetServiceName;
    //消息ID
    public String dataId;
    /**
     * Stays false until setIsUnitBusiness is called; other unset fields stay null, and timeout
     * stays 0.
     */
    public boolean isUnitBusiness = false;

    public VKChannelMessage(String userId, String serviceId, byte[] data, String dataId) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.data = data;
        this.dataId = dataId;
    }

    /**
     * Same as the four-argument form plus the routing fields, so a caller can skip setTarget,
     * setHost and setBusinessId.
     */
    public VKChannelMessage(String userId, String serviceId, byte[] data, String dataId, String target, URL host, String businessId) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.data = data;
        this.dataId = dataId;
        this.target = target;
        this.host = host;
        this.businessId = businessId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }


    public void setIsUnitBusiness(boolean isUnitBusiness) {
        this.isUnitBusiness = isUnitBusiness;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetServiceName(String targetServiceName) {
        this.targetServiceName = targetServiceName;
    }

    public void setHost(URL url) {
        this.host = url;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
