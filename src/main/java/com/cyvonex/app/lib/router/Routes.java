/*
 * Defines the in-app route paths as string constants, grouped into nested classes by area, each
 * joining its group's PREFIX with a suffix. Every path is a compile-time constant, so it can be
 * used in switch cases and annotation values. Nested groups either state a full prefix of their
 * own, as PlaybackRoutes does, or build on the outer one, as UserCenterRoutes and WinterCampRoutes
 * do. SUPPORT_SCHEME stands apart, since no path here includes it.
 */
package com.cyvonex.app.lib.router;

public class Routes {

    public static final String SUPPORT_SCHEME = "vkparent";

    /***
     * 应用内部路由分类
     */

    public class ShareRoutes {

        /**
         * ShareRoutes is an inner, non-static class, yet its constants are still reached as
         * Routes.ShareRoutes.X; PREFIX is private to Routes, so other code sees only full paths,
         * e.g. TO_WECHAT is "/share/wechat".
         */
        private static final String PREFIX = "/share";

        public static final String TO_WECHAT = PREFIX + "/wechat";
        public static final String TO_QZONE = PREFIX + "/qzone";
        public static final String TO_SINA = PREFIX + "/sina";
        public static final String SELECTOR = PREFIX + "/selector";

    }

    public static class TeacherRoutes {

        private static final String PREFIX = "/teacher";

        public static final String DISCOVERY = PREFIX + "/discovery";
        public static final String CATEGORY_SELECTED = PREFIX + "/categoryselected";

    }

    /**
     * 直播教室路由
     */
    public static class ClassroomRoutes {

        private static final String PREFIX = "/classroom";

        /**
         * Resolves to "/classroom/jk".
         */
        public static final String LIVE = PREFIX + "/jk";

        public static class PlaybackRoutes {
            /**
             * Declares its own full prefix instead of building on ClassroomRoutes.PREFIX, and
             * hides the outer PREFIX inside this class, so PLAYBACK is
             * "/classroom/openclass/playback".
             */
            private static final String PREFIX = "/classroom/openclass";

            public static final String PLAYBACK = PREFIX + "/playback";
        }

    }

    public static class ClassRoutes {

        private static final String PREFIX = "/class";

        public static final String SHOW_PPT = PREFIX + "/showppt";
        /**
         * Deprecated paths still resolve; this LIVE is "/class/live", distinct from
         * ClassroomRoutes.LIVE, "/classroom/jk".
         */
        @Deprecated
        public static final String LIVE = PREFIX + "/live";
        public static final String PLAYBACK = PREFIX + "/playback";
        public static final String ACCOMPANY = PREFIX + "/accompany";
        /**
         * Nests under ACCOMPANY's path, giving "/class/accompany/history".
         */
        public static final String ACCOMPANYHISTORY = PREFIX + "/accompany/history";
        public static final String HOMEWORK = PREFIX + "/homework";
        @Deprecated
        public static final String OPENCLASS = PREFIX + "/openclass";
        @Deprecated
        public static final String OPENCLASSLIST = PREFIX + "/openclasslist";
        public static final String OPENCLASSDELEGATE = PREFIX + "/openclassdelegate";
        public static final String OPENCLASSLISTDELEGATE = PREFIX + "/openclasslistdelegate";
        /**
         * Resolves to "/class/schedule".
         */
        public static final String ONLINECLASSLIST = PREFIX + "/schedule";

        public static final String ACCOMPANY_PAGE = PREFIX + "/accompany/page";
        public static final String FINISHED_CLASS_PAGE = PREFIX + "/finishedlist";
        public static final String FINISHED_CLASS = PREFIX + "/finished/page";
        public static final String SUB_CLASS_PAGE = PREFIX + "/sub/page";
        public static final String BOOK_CLASS_PAGE = PREFIX + "/booklist";
        public static final String LEARNINGPLAN_NOTICE = PREFIX + "/learningplan/notice";

        @Deprecated
        public static class DeprecatedClassRoutes {
            /**
             * Resolves to "/class/openclass/playback", one segment away from
             * PlaybackRoutes.PLAYBACK, "/classroom/openclass/playback".
             */
            @Deprecated
            public static final String PLAYBACK = ClassRoutes.PREFIX + "/openclass/playback";
        }

        /**
         * Inner non-static class that names ClassRoutes.PREFIX explicitly, so all three paths nest
         * under HOMEWORK, e.g. WINTER_CAMP_KTV is "/class/homework/wintercamp/ktv".
         */
        public class WinterCampRoutes {
            public static final String WINTER_CAMP = ClassRoutes.PREFIX + "/homework/wintercamp";
            public static final String WINTER_CAMP_KTV = ClassRoutes.PREFIX + "/homework/wintercamp/ktv";
            public static final String WINTER_CAMP_TAKEPHOTO = ClassRoutes.PREFIX + "/homework/wintercamp/takephoto";

        }
    }

    public static class AppRoutes {

        private static final String PREFIX = "/app";

        public static final String SPLASH = PREFIX + "/splash";
        public static final String VIDEO = PREFIX + "/video";
        public static final String VIDEO_DOWNLOAD_LIST = PREFIX + "/download/videolist";
        public static final String WEEX = PREFIX + "/weex";
        public static final String BROWSER = PREFIX + "/browser";
        public static final String SCAN_QR = PREFIX + "/scan/qr";

        public static final String HOME = PREFIX + "/home";
        /**
         * HOME is "/app/home" and HOME_PAGE extends it to "/app/home/page".
         */
        public static final String HOME_PAGE = PREFIX + "/home/page";
        public static final String SYSTEM_DETECTED = PREFIX + "/systemdetected";

        public static final String GALLERY = PREFIX + "/gallery";

        public static final String MESSAGE = PREFIX + "/message";

        public static final String USER_CENTER = PREFIX + "/usercenter";

        public static final String SETTINGS = PREFIX + "/settings";
        public static final String NOTICE_SET = PREFIX + "/settings/noticeset";
        /**
         * Nests two levels under SETTINGS: "/app/settings/noticeset/beforeclass".
         */
        public static final String NOTICE_SET_BEFORECLASS = PREFIX + "/settings/noticeset/beforeclass";

        public static final String UPGRADE_TIP_DIALOG_PAGE = PREFIX + "/upgrade/tipdialog";

        public static final String DIVERTER = PREFIX + "/diverter";

        public static final String ADS = PREFIX + "/ads";

        public static final String NOTIFICATION_DISPATCH = PREFIX + "/notification/dispatcher";

        public static final String GUIDE = PREFIX + "/guide";

        /**
         * Resolves to "/app/aboutvipkid".
         */
        public static final String ABOUT = PREFIX + "/aboutvipkid";

        public static class CreditsRoutes {
            /**
             * CreditsRoutes declares no PREFIX, so this uses AppRoutes.PREFIX and resolves to
             * "/app/credits/exchange/settings".
             */
            @Deprecated
            public static final String CREDITS_EXCHANGE_SET = PREFIX + "/credits/exchange/settings";
        }

        public static class AppMessageRoutes {
            /**
             * Built on MESSAGE, giving "/app/message/submessage".
             */
            public static final String SUBMESSAGE = MESSAGE + "/submessage";
        }

        /**
         * Holds no routes.
         */
        public static class AppPlaceholderRoutes {
        }
    }

    public static class UserRoutes {

        private static final String PREFIX = "/user";

        public static final String SIGNUP = PREFIX + "/signup";
        public static final String CHILD_INFO_COLLECTOR = PREFIX + "/child/infocollector";
        public static final String LOGIN = PREFIX + "/login";
        public static final String SELECT_CHILD = PREFIX + "/child/selector";
        public static final String PRIVACY_POLICY_PAGE = PREFIX + "/privacy/policy";

        public static class UserCenterRoutes {

            /**
             * Builds on UserRoutes.PREFIX and then hides it inside this class, so PAGE is
             * "/user/center/page".
             */
            private static final String PREFIX = UserRoutes.PREFIX + "/center";

            public static final String PAGE = PREFIX + "/page";

        }
    }

}
