// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools): Ping, timed with InetAddress.isReachable on a thread of its own.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;

public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String host;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String host) {
        this.host = host;
    }

    public static Ping onAddress(String host) {
        return new Ping(host);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /**
     * A count of zero or below runs no ping here and still reports finished; the library rejects a
     * negative count and pings without end for zero.
     */
    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    public Ping doPing(final PingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(host);
                    long lost = 0;
                    float total = 0;
                    for (int i = 0; i < times; i++) {
                        long start = System.nanoTime();
                        boolean reachable = address.isReachable(timeOutMillis);
                        float timeTaken = (System.nanoTime() - start) / 1e6f;
                        if (reachable) {
                            total += timeTaken;
                        } else {
                            lost++;
                        }
                        listener.onResult(new PingResult(address, reachable, timeTaken));
                    }
                    long answered = times - lost;
                    listener.onFinished(new PingStats(address, times, lost, answered > 0 ? total / answered : 0));
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        }, "Ping " + host).start();
        return this;
    }
}
