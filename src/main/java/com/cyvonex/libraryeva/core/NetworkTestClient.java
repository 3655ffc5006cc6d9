/*
 * Runs repeated pings to judge network health during a session and reports what it finds. init
 * stores the handler and resets the counters. Each startPingTest launches pings to two hosts and
 * posts MESSAGE_PING_TEST to that handler 500 ms later. Ping callbacks update failedCount,
 * runCount and a PingStatus, record a timestamped entry, and push net states other than 1 to
 * Constants.netStatusListener. Entries go to tracking in batches of at least ten, or all at once
 * on stopPingTest, which also cancels the pending message and drops the handler.
 */
package com.cyvonex.libraryeva.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.common.TimeUtil;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.model.PingStatus;

import java.util.concurrent.ConcurrentHashMap;

public class NetworkTestClient {
    /**
     * What the handler receives after each startPingTest.
     */
    public static final int MESSAGE_PING_TEST = 2000;
    /**
     * Per-ping timeout in milliseconds; being a non-final static, a change applies to later pings.
     */
    public static int PING_TIME_OUT = 3000;//3秒
    private static final String TAG = "NetworkTestClient";
    private static final int STATE_IDEL = 0;//状态-空闲
    private static final int STATE_STATR = 1;//状态-开始
    private static NetworkTestClient mNetworkTestClient = null;
    private volatile int failedCount;//连续ping失败的次数
    /**
     * Each start adds 2 and each ping callback subtracts 1, so this counts pings still unanswered;
     * starts stop once 12 are outstanding.
     */
    private volatile int runCount;//运行 12次 直接不在执行
    private Handler handler;
    private Gson mGson = new Gson();
    /**
     * Ping log keyed by local time, so two entries with the same timestamp overwrite each other.
     */
    private ConcurrentHashMap<String, String> mPingResult;
    private volatile PingStatus pingStatus;
    private String mMagicString;
    /**
     * Set false once failedCount reaches 12; only init sets it back. While false, startPingTest
     * does nothing and trackError reports net_state "0".
     */
    private boolean isNormalState = true;
    /**
     * Results are recorded only while this is STATE_STATR, so callbacks that arrive after
     * stopPingTest only adjust counters.
     */
    private volatile int mState;//消息状态

    private NetworkTestClient() {
    }

    public static NetworkTestClient getInstance() {
        if (mNetworkTestClient == null) {//判断实例是否存在来决定要不要同步
            synchronized (NetworkTestClient.class) {//使用同步
                if (mNetworkTestClient == null) {//再次判断实例是否存在
                    mNetworkTestClient = new NetworkTestClient();
                }
            }
        }
        return mNetworkTestClient;
    }

    /**
     * 初始化
     */
    public void init(Handler handler, String magicString) {
        // Must run before any ping, since mPingResult and pingStatus are created here and
        // pingFinished uses them without null checks.
        this.handler = handler;
        this.mMagicString = magicString;
        this.runCount = 0;
        this.failedCount = 0;
        this.mState = STATE_IDEL;
        this.isNormalState = true;
        mPingResult = new ConcurrentHashMap<>();
        pingStatus = new PingStatus();
        pingStatus.reset();
    }


    public void startPingTest() {
        try {
            // Example: the first call leaves runCount at 2, and it drops as replies arrive; if
            // none arrive, six calls reach 12 and later calls do nothing.
            if (runCount < 12 && isNormalState) {
                mState = STATE_STATR;
                int msg = MESSAGE_PING_TEST;
                runCount++;
                // Pings run asynchronously, so their entries land in later callbacks, after
                // trackPingResult below has already run.
                callRealPing("www.baidu.com");
                runCount++;
                callRealPing("www.qq.com");
                trackPingResult(false);
                if (handler != null) {
                    // Posts the next test message 500 ms later on the caller's handler.
                    handler.sendMessageDelayed(Message.obtain(handler, msg), 500);
                }
                LogUtil.debug(TAG, "ping test runCount " + runCount + " failed count " + failedCount);
            }
        } catch (Exception e) {
            /****************************触发采集错误数据（英文）***************************/
             Constants.trackError("ping error"+e.getMessage(),mMagicString);
        }
    }

    private void callRealPing(final String host) {
        // One attempt per call, each with PING_TIME_OUT as its timeout.
        Ping.onAddress(host).setTimeOutMillis(PING_TIME_OUT).setTimes(1).doPing(new Ping.PingListener() {
            @Override
            public void onResult(PingResult statistics) {

            }

            @Override
            public void onFinished(PingStats pingResult) {
                pingFinished(pingResult);
                if (pingStatus.getNetState() != 1 && Constants.netStatusListener != null) {
                    Constants.netStatusListener.onNetStatus(pingStatus.getNetState());
                }
            }

            @Override
            public void onError(Exception e) {
                pingError(e, host);
                if (pingStatus.getNetState() != 1 && Constants.netStatusListener != null) {
                    Constants.netStatusListener.onNetStatus(pingStatus.getNetState());
                }
            }
        });
    }


    private void pingError(Exception e, String host) {
        try{
            failedCount++;//必须要先加才能正确的获取状态
            // Balances the increment made before this ping was launched.
            --runCount;

            if (mState == STATE_STATR) {
                pingStatus.pingError();
                mPingResult.put(TimeUtil.getLocalTime(), "pingDomain: " + host + " ,pingFail: " + e.getMessage());
            }
            // Twelve failures in a row (any success resets the count) mark the network abnormal
            // until the next init.
            if (failedCount >= 12) {
                isNormalState = false;
            }
            Log.d(TAG, "onError: " + e.getMessage());
        }catch (Exception ee){
            /****************************触发采集错误数据（英文）***************************/
            Constants.trackError("ping error"+ee.getMessage(),mMagicString);
        }
    }

    private void pingFinished(PingStats pingResult) {
        failedCount = 0;
        --runCount;
        if (mState == STATE_STATR) {
            pingStatus.checkStatus(pingResult);
            mPingResult.put(TimeUtil.getLocalTime(), getPingStatusString(pingResult));
        }
        Log.d(TAG, "onFinished: " + getPingStatusString(pingResult));
    }


    /**
     * Flushes waiting entries even if fewer than ten, then cancels the scheduled test and drops
     * the handler, so scheduling needs a new init.
     */
    public void stopPingTest() {
        mState = STATE_IDEL;
        runCount = 0;
        failedCount = 0;
        trackPingResult(true);
        if (handler != null) {
            handler.removeMessages(MESSAGE_PING_TEST);
            handler = null;
        }
    }

    public boolean isNormalState() {
        return isNormalState;
    }

    /**
     * Before init this returns a fresh PingStatus that is not stored.
     */
    public PingStatus getPingStatus() {
        if (pingStatus == null) {
            return new PingStatus();
        }
        return pingStatus;
    }


    /**
     * ping数据采集
     */
    private synchronized void trackPingResult(boolean flush) {
        // Sends when ten or more entries are waiting, or any entries on flush; e.g. five entries
        // and then stop sends five.
        if (mPingResult != null && (mPingResult.size() >= 10 || (flush && mPingResult.size() > 0))) {
            String value = mGson.toJson(mPingResult);
            ISCPSensorUtils.trackPing(mPingResult.size(), value);
            Constants.trackStep("ping data: " + value, mMagicString);
            LogUtil.debug(TAG, mGson.toJson(mPingResult));
            // Cleared after sending, so each entry is reported once.
            mPingResult.clear();
        }
    }


    private String getPingStatusString(PingStats pingResult) {
        // Null stats give an empty string.
        if (pingResult == null) {
            return "";
        } else {
            return "pingDomain: " + pingResult.getAddress().toString() + ", noPings: " + pingResult.getNoPings() + ", packetsLost: " + pingResult.getPacketsLost() + ", pingTime: " + pingResult.getAverageTimeTaken();
        }
    }
}
