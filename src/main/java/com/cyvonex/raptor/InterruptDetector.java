/*
 * Watches a set of users on a background HandlerThread and calls each user's listener when that
 * user's last activity time is older than its timeout. start creates the thread and a
 * self-rescheduling check message that runs checkTimeouts about once a second; stop quits the
 * thread and marks the detector as not running. An entry added by addUser stays idle until
 * updateTime gives it a timestamp. The users map is the lock for every access to entries and to
 * the running flag, and listeners run on the detector thread after that lock is released.
 */
package com.cyvonex.raptor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class InterruptDetector {
    /**
     * Keyed by user id; adding an id that is already present replaces its entry, which resets its
     * timer and count. The map also serves as the monitor for running.
     */
    private HashMap<String, UserEntry> users = new HashMap<>();
    private Handler handler;
    private HandlerThread detectorThread;
    /**
     * Message code for the periodic check; message code 0 cancels pending checks.
     */
    final int checkWhat = 0x1;
    final int intervalMillis = 1000;

    private boolean running = false;

    public void start(){
        // Calling start again while a handler exists does nothing, so there is only one thread and
        // one check loop.
        if (handler != null) return;

        detectorThread = new HandlerThread("raptor-interrupt");
        detectorThread.start();

        handler = new Handler(detectorThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        this.removeMessages(checkWhat);
                        break;
                    case checkWhat: {
                        InterruptDetector.this.checkTimeouts();
                        // Rescheduled after each check finishes, so checks are spaced
                        // intervalMillis apart plus the time the check itself takes.
                        this.sendEmptyMessageDelayed(checkWhat, intervalMillis);
                    }
                        break;
                }
            }
        };

        handler.sendEmptyMessageDelayed(checkWhat, intervalMillis);

        synchronized (users) {
            // Until this is set, findUser returns null and updateTime calls are dropped.
            running = true;
        }
    }

    public void stop(){
        if (handler == null) return;

        // Message 0 removes queued checks before the thread is quit; handler is reset to null
        // afterward, so start may be called again later.
        handler.sendEmptyMessage(0);
        try {
            Log.e("detector" , " InterruptDetector stop .\n");
            detectorThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = null;
        detectorThread = null;

        synchronized (users) {
            // After this, updateTime is ignored, but entries already in the map stay until they
            // are removed or cleared.
            running = false;
        }
    }

    /**
     * 添加检测的用户
     * @param timeoutSeconds 超时时长
     * @param interruptOnce true 只回调一次; false 多次回调
     * @return 参数合法时返回 true
     */
    public boolean addUser(String userId, IInterruptListener callback, long timeoutSeconds, boolean interruptOnce) {
        if (TextUtils.isEmpty(userId) || callback == null || timeoutSeconds <= 0) {
            Log.e("detector" , " InterruptDetector addUser param error.\n");
            return false;
        }

        UserEntry e =new UserEntry();
        e.userId = userId;
        e.listener = callback;
        // -1 marks the entry as not yet active: checkTimeouts skips it until updateTime sets a
        // real time.
        e.lastActiveTime = -1;
        // For example, 3 seconds becomes 3000 ms.
        e.timeoutMillis = timeoutSeconds * 1000;
        // 1 means fire once and then drop the entry; -1 is never decremented, so the listener
        // fires on every check for as long as the user stays silent.
        e.remainingCount = interruptOnce ? 1 : -1;

        synchronized (users) {
            users.put(userId, e);
        }
        return true;
    }

    /**
     * 删除检测的用户
     * @param userId
     */
    public void removeUser(String userId){
        if (TextUtils.isEmpty(userId)) return;
        synchronized (users) {
            users.remove(userId);
        }
    }

    public boolean containsUser(String userId) {
        if (TextUtils.isEmpty(userId)) return false;
        synchronized (users) {
            return users.containsKey(userId);
        }
    }

    /**
     * 删除检测用户列表
     */
    public void clearUsers(){
        synchronized (users) {
            users.clear();
        }
    }

    private UserEntry findUser(String userId){
        synchronized (users) {
            // Lookups fail while stopped, which turns updateTime into a no-op.
            if (!running) return null;

            return users.get(userId);
        }
    }

    /**
     * 更新相应用户的最后时间值
     * @param updateTime 如果传 -1，就停止该用户的检测，重新调用update可以再次检测
     */
    public void updateTime(String userId, long updateTime) {
        UserEntry e = findUser(userId);
        if(e == null) return;

        synchronized (users) {
            // Written under the lock because checkTimeouts reads and may reset this value on the
            // detector thread.
            e.lastActiveTime = updateTime;
        }
    }

    private void checkTimeouts() {
        final long curTime = System.currentTimeMillis();
        List<UserEntry> timeoutUsers = null;

        synchronized (users) {
            Iterator<UserEntry> iterator = users.values().iterator();
            while (iterator.hasNext()) {
                UserEntry e = iterator.next();
                // Paused or never-started entries are not checked.
                if (e.lastActiveTime == -1) continue;

                // A timestamp ahead of the clock is pulled back to now, so the timeout counts from
                // this check.
                if (e.lastActiveTime > curTime) {  // 时间错乱
                    e.lastActiveTime = curTime;
                } else if (curTime - e.lastActiveTime >= e.timeoutMillis) {
                    if (e.remainingCount > 0) {
                        e.remainingCount -= 1;
                        if (e.remainingCount == 0) {
                            // Must go through the iterator while walking the values; a once-only
                            // user is gone after firing, so containsUser returns false until it is
                            // added again.
                            iterator.remove();
                        }
                    }

                    if (timeoutUsers == null) {
                        timeoutUsers = new ArrayList<UserEntry>();
                    }

                    timeoutUsers.add(e);
                }
            }
        }

        // Listeners are called outside the lock, so a listener may call back into this detector
        // and other threads are not held up while it runs.
        if (timeoutUsers != null) {
            for (UserEntry e : timeoutUsers) {
                Log.e("detector" ,"InterruptDetector timeout  user: "+e.userId+" .\n");
                e.listener.onInterrupt(e.userId);
            }
        }
    }

    public interface IInterruptListener {
        void onInterrupt(String userId);
    }

    class UserEntry {
        String userId;
        IInterruptListener listener;
        long timeoutMillis;
        long lastActiveTime;
        int remainingCount;
    }
}
