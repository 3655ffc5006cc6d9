// Stand-in for Taobao anet: the network session pool ACCS and Orange share (here it only keeps the application).
package anet.channel;

import android.app.Application;

public class SessionCenter {
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }
}
