/*
 * Holds one Identity for the whole process and applies it to urls: setHelper installs it, and
 * appendIdentity rebuilds a url and lets the helper add its parameters.
 */
package com.cyvonex.okhttputils.identity;

import android.net.Uri;

/**
 * Process-wide hook that adds the app's identity parameters to every requester url.
 */
public class IdentityHelper {

    public interface Identity {
        void appendUri(Uri.Builder builder);
    }

    private static IdentityHelper instance;
    private Identity helper;

    public static IdentityHelper getInstance() {
        if (instance == null) {
            synchronized (IdentityHelper.class) {
                if (instance == null) {
                    instance = new IdentityHelper();
                }
            }
        }
        return instance;
    }

    public void setHelper(Identity helper) {
        this.helper = helper;
    }

    /**
     * The url with the identity parameters added; unchanged while no helper is set.
     */
    public String appendIdentity(String url) {
        // A null url comes back as null.
        if (helper == null || url == null) {
            return url;
        }
        // buildUpon keeps the existing query, so a url ending in ?a=1, with a helper that adds
        // b=2, comes back ending in ?a=1&b=2.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        helper.appendUri(builder);
        return builder.build().toString();
    }
}
