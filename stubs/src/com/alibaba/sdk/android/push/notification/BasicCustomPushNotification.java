// Stand-in for Aliyun Mobile Push: the notification style settings, kept as given.
package com.alibaba.sdk.android.push.notification;

/**
 * The values are stored but nothing reads them, so unlike the real class they shape no
 * notification.
 */
public class BasicCustomPushNotification {
    private int remindType;
    private int statusBarDrawable;
    private boolean serverOptionFirst;
    private boolean buildWhenAppInForeground;

    public BasicCustomPushNotification setRemindType(int remindType) {
        this.remindType = remindType;
        return this;
    }

    public BasicCustomPushNotification setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
        return this;
    }

    public BasicCustomPushNotification setServerOptionFirst(boolean serverOptionFirst) {
        this.serverOptionFirst = serverOptionFirst;
        return this;
    }

    public BasicCustomPushNotification setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
        return this;
    }
}
