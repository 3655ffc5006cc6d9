// Stand-in for Aliyun HTTPDNS: the resolver service the app configures and asks for addresses.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setDegradationFilter(DegradationFilter filter);

    void setExpiredIPEnabled(boolean enabled);

    void setHTTPSRequestEnabled(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    /** The cached address of the host, or null while it is not resolved yet (a lookup is started). */
    String getIpByHostAsync(String host);
}
