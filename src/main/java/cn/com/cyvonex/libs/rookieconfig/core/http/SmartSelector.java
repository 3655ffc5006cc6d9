/*
 * Chooses HTTP or the long-chain channel for each request and keeps retuning the split from
 * measured response times. Requests go out in rounds of GROUP_MAX: a Dispatcher holds one round's
 * split, and each request's hash code goes into the newest Recorder. calculateTime runs on a
 * background handler thread, finds the Recorder holding that hash code and updates its running
 * averages. After GROUP_MAX responses a Recorder either freezes the slower channel for THAW_TIME
 * or queues a new Dispatcher built from the averages. setChainStrategy must run before
 * shouldUseHttp, because it creates the first Dispatcher and Recorder.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmartSelector {
    private static final String TAG= SmartSelector.class.getSimpleName();
    private static final SmartSelector INSTANCE = new SmartSelector();
    /**
     * Freeze length in milliseconds; the default 300000 is five minutes, and setChainStrategy
     * replaces it.
     */
    private static long THAW_TIME = 300000;

    /**
     * Round size, replaced by the strategy's group count; Recorder and Dispatcher read it when
     * they are built and when they are used.
     */
    private static int GROUP_MAX = 10;
    private Handler mHandler;
    private Dispatcher mCurrentDispatcher;
    /**
     * Requests sent in the current round; it goes back to 0 at each round boundary and on every
     * freeze.
     */
    private volatile int mSendRequestIndex;
    private volatile boolean mFreezeIsLongChain;
    /**
     * Absolute end of the freeze in epoch milliseconds; before it, shouldUseHttp returns
     * mFreezeIsLongChain and calculateTime drops its samples.
     */
    private volatile long mThawTime;
    private ChainStrategy mStrategy;
    /**
     * The newest recorder is last and receives keys from shouldUseHttp; copy-on-write lets the
     * handler thread iterate while other threads add to the list.
     */
    private CopyOnWriteArrayList<Recorder> mRecorders = new CopyOnWriteArrayList<> ();
    //计算完成之后的回调接口
    private UpdateCallback mCallback = new UpdateCallback() {
        @Override
        public synchronized void onNeedUpdate(Recorder recorder, long httpTime, long longChainTime) {
            mRecorders.remove(recorder);
            updateCurrentDispatcher(longChainTime, httpTime);
        }

        @Override
        public synchronized void onFreeze(Recorder recorder, boolean freezeIsLongChain) {
            mRecorders.clear();
            mFreezeIsLongChain = freezeIsLongChain;
            mThawTime = System.currentTimeMillis() + THAW_TIME;
            //修改时间对应的接口调用比例
            int i = Math.round(mStrategy.getUnThawScale() * GROUP_MAX);
            if (i < 0) {
                i = 1;
            }
            if (!freezeIsLongChain) {
                i = GROUP_MAX - i;
            }
            Log.d(TAG,"selector>>> 重新调整 "+i);
            // Also adds a fresh recorder, which replaces the ones that were just cleared.
            updateCurrentDispatcher(GROUP_MAX - i, i);
            //以此为调整节点，开始调用后续的限制方案
            mCurrentDispatcher = mCurrentDispatcher.next;
            //重置发送请求的计数指针
            mSendRequestIndex = 0;
        }

        @Override
        public void printTime(long httpAverage, long longChainAverage) {
            HttpEngine.getInstance().getChainMonitor().onGetTime(httpAverage, longChainAverage);
        }
    };

    /**
     * A dedicated looper serializes all calculateTime work, so the recorder callbacks run on this
     * thread.
     */
    private SmartSelector() {
        HandlerThread thread = new HandlerThread("SmartSelector");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static SmartSelector getInstance() {
        return INSTANCE;
    }

    /**
     * Must come before any Dispatcher is built, since the Dispatcher constructor reads mStrategy;
     * a thaw time of 5 minutes becomes 300000 ms.
     */
    public void setChainStrategy(ChainStrategy strategy) {
        mStrategy = strategy;
        GROUP_MAX = mStrategy.getGroupCount();
        THAW_TIME = mStrategy.getThawTimeMinute() * 60 * 1000;
        int i = Math.round(GROUP_MAX * mStrategy.getLongChainScale());
        if (i < 0) {
            i = 1;
        }
        mCurrentDispatcher = new Dispatcher(GROUP_MAX - i, i);
        mRecorders.add(new Recorder(mCallback));
    }

    /**
     * The hash code tags the request so calculateTime can later find its recorder; returns true
     * for HTTP.
     */
    public synchronized boolean shouldUseHttp(int hashCode) {
        if (System.currentTimeMillis() < mThawTime) {
            //冻结期间直接按冻结结果选择通道
            return mFreezeIsLongChain;
        }
        // A round ends after GROUP_MAX sends, and any queued Dispatcher takes over at that point.
        if (mSendRequestIndex == GROUP_MAX) {
            //完成一轮发送，进入下一个方案
            refreshDispatcher();
            mSendRequestIndex = 0;
        }
        mSendRequestIndex++;
        boolean shouldUseHttp = mCurrentDispatcher.shouldUseHttp();
        // Keys always go into the last recorder, so requests sent after an update are measured by
        // the new one.
        mRecorders.get(mRecorders.size() - 1).putKey(hashCode);
        return shouldUseHttp;
    }

    /**
     * The time is capped at the engine timeout; hash codes that no recorder holds are ignored, and
     * only the first recorder holding the key gets the sample.
     */
    public void calculateTime(final int hashCode, final boolean isHttp, final long ftime) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //获取到data之后，记录其响应时间
                long time = ftime;
                if (System.currentTimeMillis() < mThawTime) {
                    return;
                }
                if (time > HttpEngine.getInstance().getTimeOutMillis()) {
                    time = HttpEngine.getInstance().getTimeOutMillis();
                }
                for (Recorder recorder : mRecorders) {
                    if (recorder.containsKey(hashCode)) {
                        recorder.adjustTime(isHttp, time);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Queues the new split as next instead of replacing the current one, so the current round
     * finishes first.
     */
    private synchronized void updateCurrentDispatcher(long httpCount, long longChainCount) {
        mRecorders.add(new Recorder(mCallback));
        mCurrentDispatcher.next = new Dispatcher((int) httpCount, (int) longChainCount);
    }

    /**
     * When nothing is queued, the same split is repeated with a new recorder so each round is
     * measured on its own.
     */
    private synchronized void refreshDispatcher() {
        //没有后续方案时，沿用当前比例新建一个
        if (mCurrentDispatcher.next != null) {
            mCurrentDispatcher = mCurrentDispatcher.next;
        } else {
            Recorder recorder = new Recorder(mCallback);
            mRecorders.add(recorder);
            mCurrentDispatcher = new Dispatcher(mCurrentDispatcher.http, mCurrentDispatcher.longChain);
        }
    }

    /**
     * Reports the split together with freeze and manual-override labels; when both engine flags
     * are set, the second check wins.
     */
    private void monitor(int http, int longChain) {
        String adjustStrategy = "NONE";
        if (System.currentTimeMillis() < mThawTime) {
            adjustStrategy = mFreezeIsLongChain ? "EMAS" : "HTTP";
        }
        String manualStrategy = "NONE";
        if (HttpEngine.getInstance().onlyEnableLongChain()) {
            manualStrategy = "HTTP";
        }
        if (HttpEngine.getInstance().onlyEnableHttp()) {
            manualStrategy = "EMAS";
        }
        HttpEngine.getInstance().getChainMonitor().onAdjustStrategy(longChain, http, adjustStrategy, manualStrategy);
    }

    /**
     * Collects one round's request keys and keeps running averages per channel until GROUP_MAX
     * responses have arrived.
     */
    public class Recorder {
        /**
         * Only the presence of a key matters; the stored value is the key itself.
         */
        private SparseIntArray intArray = new SparseIntArray(GROUP_MAX);
        private long mHttpAverageTime;
        private long mLongChainAverageTime;
        private int mReceiveCount;
        private UpdateCallback mCallback;

        Recorder(UpdateCallback callback) {
            mCallback = callback;
        }

        boolean containsKey(int hashCode) {
            return intArray.indexOfKey(hashCode) >= 0;
        }

        void putKey(int hashCode) {
            intArray.put(hashCode, hashCode);
        }

        /**
         * The first sample is taken as is, and each later one averages with the old value: 100,
         * then 300 gives 200, then 400 gives 300, so recent samples weigh most.
         */
        void adjustTime(boolean isHttp, long time) {
            mReceiveCount++;
            //累计时间
            if (isHttp) {
                long newValue = mHttpAverageTime + time;
                mHttpAverageTime = newValue == time ? time : Math.round(newValue / 2f);//第二次求平均值时，取四舍五入值
            } else {
                long newValue = mLongChainAverageTime + time;
                mLongChainAverageTime = newValue == time ? time : Math.round(newValue / 2f);//第二次求平均值时，取四舍五入值
            }
            //到达分组最大值时评估质量
            if (mReceiveCount == GROUP_MAX) {
                Log.d(TAG,"http time: long_chain time = " + mHttpAverageTime + ":" + mLongChainAverageTime + ";thread" + Thread.currentThread().getId());
                // Limit example: a 10000 ms timeout with a scale of 0.8 gives 8000; the long chain
                // is checked first, so it is the one frozen when both channels are over the limit.
                int i = (int) (HttpEngine.getInstance().getTimeOutMillis() * mStrategy.getErrorLimitScale());
                //调用回调接口告知评估结果
                mCallback.printTime(mHttpAverageTime, mLongChainAverageTime);
                if (mLongChainAverageTime > i) {
                    mCallback.onFreeze(this, true);
                    Log.d(TAG, "selector>>> freeze: longChain " + Thread.currentThread().getId());
                } else if (mHttpAverageTime > i) {
                    mCallback.onFreeze(this, false);
                    Log.d(TAG,"selector>>> freeze: http " + Thread.currentThread().getId());
                } else {
                    mCallback.onNeedUpdate(this, mHttpAverageTime, mLongChainAverageTime);
                }
            }
        }
    }

    private interface UpdateCallback {
        void onNeedUpdate(Recorder recorder, long httpTime, long longChainTime);

        void onFreeze(Recorder recorder, boolean freezeIsLongChain);

        void printTime(long httpAverage, long longChainAverage);
    }

    public class Dispatcher {
        public int http;
        int longChain;
        /**
         * Split queued for the following round, taken over by refreshDispatcher or onFreeze.
         */
        Dispatcher next;
        private int mUsedHttp;
        private int mUsedLongChain;
        private Random mRandom;

        Dispatcher(int http, int longChain) {
            this.mRandom = new Random();
            // Lower bound on HTTP slots, kept within [1, GROUP_MAX-1].
            int minLimitCount = Math.round(GROUP_MAX * mStrategy.getChainMinScale());
            //修改http和长链接值范围
            if (minLimitCount >= GROUP_MAX){
                minLimitCount = GROUP_MAX - 1;
            }else if (minLimitCount == 0){
                minLimitCount = 1;
            }
            // HTTP share scaled to GROUP_MAX and clamped so that each channel keeps at least one
            // slot; 0:0 gives NaN, which rounds to 0 and becomes 1.
            int i = Math.round((float) http / (http + longChain) * GROUP_MAX);
            if (i >= GROUP_MAX) {
                i = GROUP_MAX - 1;
            } else if (i == 0) {
                i = 1;
            }
            if (i < minLimitCount){
                i = minLimitCount;
            }
            this.http = i;
            this.longChain = GROUP_MAX -i;
            System.err.println(toString());
            monitor(this.http, this.longChain);
        }


        /**
         * HTTP is picked while its quota lasts and a draw in [0, GROUP_MAX) falls below http; over
         * GROUP_MAX calls this gives exactly http HTTP picks and longChain long-chain picks, in
         * random order.
         */
        boolean shouldUseHttp() {
            //check使用次数
            if (mUsedHttp >= http || mRandom.nextInt(GROUP_MAX) >= http) {
                //检查长链接使用次数
                if (mUsedLongChain >= longChain) {
                    mUsedHttp++;
                    return true;
                } else {
                    mUsedLongChain++;
                    return false;
                }
            } else {
                mUsedHttp++;
                return true;
            }
        }


        @Override
        public String toString() {
            return String.format(Locale.CHINA, "selector>>> http count : long_chain count = %d:%d , thread id : %d", http, longChain, Thread.currentThread().getId());
        }
    }
}
