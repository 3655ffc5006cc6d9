// Stand-in for Taobao anet: its log switch.
package anet.channel.util;

public class ALog {
    static volatile boolean useTlog;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
