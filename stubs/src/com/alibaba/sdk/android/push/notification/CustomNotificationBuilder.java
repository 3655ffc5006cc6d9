// Stand-in for Aliyun Mobile Push: holds the custom notification styles by id.
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

public final class CustomNotificationBuilder {
    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();
    private final Map<Integer, BasicCustomPushNotification> styles = new HashMap<>();

    private CustomNotificationBuilder() {
    }

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    public boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        if (id <= 0 || notification == null) {
            return false;
        }
        // The style is only kept; no notification is ever built with it here, unlike the real
        // builder.
        styles.put(id, notification);
        return true;
    }
}
