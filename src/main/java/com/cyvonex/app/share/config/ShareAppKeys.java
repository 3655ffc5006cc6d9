/*
 * Holds compile-time constants for third-party sharing platforms: app identifiers, a redirect
 * address and a comma-separated permission scope, plus route paths in the nested ShareRoute.
 */
package com.cyvonex.app.share.config;

/**
 *
 * 针对第三方平台的配置信息，以下信息主要包含：
 * 各平台的应用id、回调地址、授权范围
 *
 */
public class ShareAppKeys {

    // 新浪app信息
    public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WB_REDIRECT_URL = "http://www.redirect.example";

    public static final String WB_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    // 腾讯app id
    public static final String TC_APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";

    /**
     * Its constants are static, so ShareRoute.INFO is read without an instance and evaluates to
     * share/info.
     */
    public class ShareRoute{

        private static final String SHARE_HOST = "share";

        // 信息内容的分享
        public static final String INFO = SHARE_HOST + "/info";

    }

}
