// Stand-in for Taobao ACCS: its log switch.
package com.taobao.accs.utl;

public class ALog {
    static volatile boolean printLog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }
}
