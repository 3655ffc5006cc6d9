/*
 * Provides static helpers that build an Intent for AudioService, optionally with an action and
 * extras, and start that service. Each public entry point returns silently on a null context or a
 * missing action or extras. Every path ends in startService, which uses a foreground start on
 * Android 8.0 and later and a plain start before that.
 */
package com.cyvonex.nezha.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * @Function: 启动 AudioService 的工具类
 */

public class FmServiceLauncher {

    /**
     * 通过上下文构建 Intent
     */
    private static Intent buildIntent(Context context) {
        // A null context yields a null Intent, which startService then ignores.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, AudioService.class);
        return intent;
    }

    /**
     * 通过上下文启动 Service
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = buildIntent(context);

        startService(context, intent);
    }

    /**
     * 通过上下文和 Intent 启动 Service
     */
    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        //如果版本是 8.0 及以上就启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通过 Context 开启前台服务
            context.startForegroundService(intent);
        } else {
            //通过 Context 开启后台服务
            context.startService(intent);
        }
    }

    /**
     * 通过上下文和 Action 启动 Service
     */
    public static void startAction(Context context, String action) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }

        // context has already been checked for null, so buildIntent returns an Intent here and the
        // chained setAction cannot hit null.
        startService(context, buildIntent(context).setAction(action));
    }

    /**
     * 通过上下文和额外数据启动 Service
     */
    public static void startWithExtras(Context context, Bundle extras) {
        if (context == null || extras == null) {
            return;
        }

        startService(context, buildIntent(context).putExtras(extras));
    }

    /**
     * 通过上下文和 Action 以及额外数据启动 Service
     */
    public static void startActionWithExtras(Context context, String action, Bundle extras) {
        // All three arguments are required; if any one is missing, nothing is started.
        if (context == null || TextUtils.isEmpty(action) || extras == null) {
            return;
        }

        startService(context, buildIntent(context).setAction(action).putExtras(extras));
    }
}
