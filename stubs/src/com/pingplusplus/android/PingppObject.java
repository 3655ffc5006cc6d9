// Stand-in for the Ping++ SDK: the shared state the channel handlers read and write.
package com.pingplusplus.android;

public class PingppObject {
    private static final PingppObject INSTANCE = new PingppObject();

    public String qpayScheme;
    public int qpayErrCode;

    public static PingppObject getInstance() {
        return INSTANCE;
    }
}
