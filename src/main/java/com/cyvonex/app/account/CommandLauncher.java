package com.cyvonex.app.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvonex.app.debug.DebugLog;

/**
 * Commands utils
 */
public class CommandLauncher {

    /**
     * Tag passed to DebugLog when a launch fails with a SecurityException.
     */
    private static final String TAG = "CommandUtils";

    /**
     * 打开原生页面
     */
    public static final String COMMAND_ACTION_NATIVE = "native";
    /**
     * 打开web page
     */
    public static final String COMMAND_ACTION_OPEN = "open";
    /**
     * 分享内容操作
     */
    public static final String COMMAND_ACTION_SHARE = "share";


    /**
     * 页面类型
     */
    public static final String COMMAND_PARAM_TARGET = "target";

    /**
     * 页面加载的url地址
     */
    public static final String COMMAND_PARAM_URL = "url";

    /**
     * webview页面标题
     */
    public static final String COMMAND_PARAM_TITLE = "title";


    /**
     * 屏幕方向
     */
    public static final String COMMAND_PARAM_ORIENTATION = "orientation";

    public static final String COMMAND_PARAM_EXTRA = "extra";
    public static final String COMMAND_PARAM_DESC = "desc";
    public static final String COMMAND_PARAM_IMG_URL = "imgUrl";
    public static final String COMMAND_PARAM_LINK = "link";


    public static final String COMMAND_SCHEME = "cyvonex";

    /**
     * Protected, so callers go through a subclass, or code in this package, that supplies the
     * create hooks.
     */
    protected CommandLauncher() {
    }


    /**
     * A null or empty string yields null before Uri.parse is reached.
     */
    public Intent parseIntent(String url, Context ctx) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return parseIntent(Uri.parse(url), ctx);
    }

    public Intent parseIntent(Uri uri, Context ctx) {
        if (uri == null) {
            return null;
        }
        if (!TextUtils.equals(uri.getScheme(), COMMAND_SCHEME)) {
            return null;
        }

        final String action = uri.getHost();
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (TextUtils.equals(action, COMMAND_ACTION_OPEN)) {
            return buildOpenIntent(uri, ctx);
        }

        if (TextUtils.equals(action, COMMAND_ACTION_NATIVE)) {
            return buildNativeIntent(uri, ctx);
        }
        if (TextUtils.equals(action, COMMAND_ACTION_SHARE)) {
            return buildShareIntent(uri, ctx);
        }

        return null;
    }

    /**
     * A missing query parameter reaches the hook as null, and Uri.getQueryParameter
     * percent-decodes each value.
     */
    private Intent buildShareIntent(Uri uri, Context ctx) {
        String title = uri.getQueryParameter(COMMAND_PARAM_TITLE);
        String description = uri.getQueryParameter(COMMAND_PARAM_DESC);
        String imgUrl = uri.getQueryParameter(COMMAND_PARAM_IMG_URL);
        String link = uri.getQueryParameter(COMMAND_PARAM_LINK);
        return createShareActivityIntent(ctx, title, imgUrl, description, link);
    }

    private Intent buildOpenIntent(Uri uri, Context ctx) {
        final String target = uri.getQueryParameter(COMMAND_PARAM_TARGET);
        final String url = uri.getQueryParameter(COMMAND_PARAM_URL);
        final String title = uri.getQueryParameter(COMMAND_PARAM_TITLE);
        final String orientation = uri.getQueryParameter(COMMAND_PARAM_ORIENTATION);
        return createOpenActivityIntent(ctx, target, url, title, orientation);
    }


    /**
     * extra is passed on as a raw string, and the overriding hook decides how to read it.
     */
    private Intent buildNativeIntent(Uri uri, Context ctx) {
        final String target = uri.getQueryParameter(COMMAND_PARAM_TARGET);
        final String extra = uri.getQueryParameter(COMMAND_PARAM_EXTRA);
        return createNativeActivityIntent(ctx, target, extra);
    }

    /**
     * 处理uri
     */
    public boolean launchUri(Uri uri, Context ctx) {
        // A null Intent covers a wrong scheme, an unknown action and a hook that returns null, and
        // each of these gives false.
        final Intent intent = parseIntent(uri, ctx);
        if (intent == null) {
            return false;
        }

        return startIntent(ctx, intent);
    }

    /**
     * 处理url
     */
    public boolean launchUrl(String url, Context ctx) {
        final Intent intent = parseIntent(url, ctx);
        if (intent == null) {
            return false;
        }

        return startIntent(ctx, intent);
    }

    /**
     * The base hooks return null; an override builds the Intent and can return null to reject a
     * command.
     */
    protected Intent createShareActivityIntent(Context ctx, String title, String imgUrl, String desc, String link) {
        return null;
    }

    protected Intent createOpenActivityIntent(Context ctx, String target, String url, String title, String orientation) {
        return null;
    }

    protected Intent createNativeActivityIntent(Context ctx, String target, String extra) {
        return null;
    }

    /**
     * Delegates with showToast set to true, so a failed launch shows a toast.
     */
    protected boolean startIntent(Context ctx, Intent intent, boolean newTask) {
        return startIntent(ctx, intent, newTask, true);
    }

    protected boolean startIntent(Context ctx, Intent intent, boolean newTask, boolean showToast) {
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK, and a caller can also force the flag with newTask.
        if (newTask || !(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        boolean launched = false;
        // launched becomes true only if startActivity returns without throwing, so either caught
        // exception leaves it false.
        try {
            ctx.startActivity(intent);
            launched = true;
        } catch (ActivityNotFoundException e) {
            if(showToast){
                Toast.makeText(ctx, R.string.lib_account_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            if(showToast){
                Toast.makeText(ctx, R.string.lib_account_activity_not_found, Toast.LENGTH_SHORT).show();
            }
            DebugLog.error(TAG, "Launcher does not have the permission to launch " + intent + ". "
                    + "Make sure to create a MAIN intent-filter for the corresponding activity "
                    + "or use the exported attribute for this activity.", e);
        }

        return launched;
    }

    /**
     * Default path for launchUri and launchUrl: no forced new task, and a toast on failure.
     */
    protected boolean startIntent(Context ctx, Intent intent) {
        return startIntent(ctx, intent, false);
    }

    //---------------------------------------build url-------------------------------
    public String buildOpenUrl(String target, String url, String title) {
        StringBuilder builder = new StringBuilder();
        builder.append(COMMAND_SCHEME).append("://").append(COMMAND_ACTION_OPEN).append("?").append(COMMAND_PARAM_TARGET)
                .append("=").append(target).append("&").append(COMMAND_PARAM_URL)
                .append("=").append(Uri.encode(url)).append("&").append(COMMAND_PARAM_TITLE).append("=").append(title);
        return builder.toString();
    }

    /**
     * Same layout as buildOpenUrl, with &orientation= and its value appended after title.
     */
    public String buildOpenUrlWithOrientation(String target, String url, String title, String orientation) {
        StringBuilder builder = new StringBuilder();
        builder.append(COMMAND_SCHEME).append("://").append(COMMAND_ACTION_OPEN).append("?").append(COMMAND_PARAM_TARGET)
                .append("=").append(target).append("&").append(COMMAND_PARAM_URL)
                .append("=").append(Uri.encode(url)).append("&").append(COMMAND_PARAM_TITLE).append("=").append(title)
                .append("&").append(COMMAND_PARAM_ORIENTATION).append("=").append(orientation);
        return builder.toString();
    }

    public static String buildNativeUrl(String target) {
        StringBuilder builder = new StringBuilder();
        builder.append(COMMAND_SCHEME).append("://").append(COMMAND_ACTION_NATIVE).append("?").append(COMMAND_PARAM_TARGET)
                .append("=").append(target);
        return builder.toString();
    }

}
