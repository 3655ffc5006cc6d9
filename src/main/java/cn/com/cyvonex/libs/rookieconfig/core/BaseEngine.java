/*
 * Holds the user id that subclasses send as, plus a static hook that binds the service through the
 * config holder.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;
import cn.com.cyvonex.libs.rookieconfig.RookieConstants;

/**
 * Base of the engines that send over the channel as the bound user.
 */
public abstract class BaseEngine {
    protected String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Binds the core service of the current environment once the app is bound.
     */
    public static void initService() {
        // Does nothing while no holder exists, and uses the environment value read at the time of
        // the call.
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().bindService(RookieConstants.lafEnvironment);
        }
    }
}
