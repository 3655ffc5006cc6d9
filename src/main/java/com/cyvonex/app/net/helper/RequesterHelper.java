/*
 * Singleton that holds pluggable providers for a token string and a session string. Callers
 * install the providers with the setters and query getToken and getSession, which return null
 * until a provider is set. Each get calls the provider again, so the values are never cached here.
 */
package com.cyvonex.app.net.helper;

public class RequesterHelper {

    private static RequesterHelper instance;

    private TokenCreator tokenCreator;
    private SessionCreator sessionCreator;

    /**
     * Lazy creation, with a second null check under the class lock so that only one instance is
     * built.
     */
    public static RequesterHelper getInstance() {
        if (instance == null) {
            synchronized (RequesterHelper.class) {
                if (instance == null) {
                    instance = new RequesterHelper();
                }
            }
        }
        return instance;
    }

    public void setTokenCreator(TokenCreator creator) {
        tokenCreator = creator;
    }

    /**
     * Asks the current creator on every call, so a provider swapped in later takes effect at once.
     */
    public String getToken() {
        if (tokenCreator != null) {
            return tokenCreator.getToken();
        } else {
            return null;
        }
    }

    public void setSessionCreator(SessionCreator creator) {
        sessionCreator = creator;
    }

    public String getSession() {
        if (sessionCreator != null) {
            return sessionCreator.getSession();
        } else {
            return null;
        }
    }

    /**
     * Implemented by whichever code owns the token; getToken forwards to it on every call.
     */
    public interface TokenCreator {
        String getToken();
    }

    public interface SessionCreator {
        String getSession();
    }

}
