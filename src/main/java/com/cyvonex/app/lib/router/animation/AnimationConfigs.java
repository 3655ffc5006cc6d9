/*
 * Groups three animation configs, each a constant priority, name and flag. The flags 1, 2 and 4
 * are distinct bits, so any set of them combines into one mask without overlap; the priorities are
 * 10, 100 and 50.
 */
package com.cyvonex.app.lib.router.animation;

public final class AnimationConfigs {

    public static final class PrivacyPolicyConfig {

        public static final int PRIORITY = 10;

        public static final String NAME = "privacy_policy";

        public static final int FLAG = 1;

    }

    public static final class WebviewContainerAnimationConfig {

        public static final int PRIORITY = 100;

        public static final String NAME = "webview_container_animation";

        public static final int FLAG = 2;

    }

    public static final class LoginPageAnimationConfig {

        public static final int PRIORITY = 50;

        public static final String NAME = "login_page_animation";

        public static final int FLAG = 4;

    }

}
