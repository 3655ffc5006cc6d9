package com.cyvonex.nezha.fm;

/**
 * @Function: Notification 配置文件
 */
public class FmNotificationConfig {

    //关于通知渠道的相关信息
    public class NotificationChannelInfo {
        //通知渠道 id
        public static final String id = "1";
        //通知渠道名
        public static final String name = "音乐播放器";
        //通知渠道的描述
        public static final String description = "";
        //通知渠道的重要等级
        public static final int importance = 2;
    }
}
