// Stand-in for the Cocos runtime (com.cocos.game.content): holds the application context the runtime was started with.
package com.cocos.game.content;

import android.content.Context;

public class ContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
