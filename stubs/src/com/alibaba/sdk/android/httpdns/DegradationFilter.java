// Stand-in for Aliyun HTTPDNS: the filter that sends a host to the system resolver instead.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
