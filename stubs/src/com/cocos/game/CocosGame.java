// Stand-in for the Cocos runtime (com.cocos.game): initialises a plain runtime that installs and "runs" game packages.
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.content.ContextHolder;

public class CocosGame {

    public static void initRuntime(Activity activity, String token, Bundle params, CocosGameRuntime.RuntimeInitializeListener listener) {
        ContextHolder.setContext(activity);
        String storage = params == null ? null : params.getString("rt_storage_path_app");
        if (storage == null) {
            storage = activity.getFilesDir().getAbsolutePath();
        }
        listener.onSuccess(new CocosGameRuntime(storage));
    }
}
