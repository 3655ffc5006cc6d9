/*
 * Turns command URIs of the cyvonex scheme into internal vkparent routes and navigates to them
 * through RouterManager. runCommand and executeCommand2 parse the string, resolveCommand maps its
 * host to an action, and navigate builds a postcard for the result. The open action targets the
 * in-app browser route, native maps a target name to a home tab or the message route, and share
 * stores the parsed share content in ShareManager before returning the share selector route.
 * Unknown schemes or actions resolve to null, and the public class list target navigates on its
 * own and returns null.
 */
package com.cyvonex.app.router.command;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.router.R;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.bridge.ShareUrlParser;
import com.cyvonex.app.share.model.ShareRequest;
import com.cyvonex.app.user.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

public final class CommandUtils {

    private static final String TAG = "CommandUtils";

    // 打点命令通用字段
    public static final String COMMAND_SCHEME = "cyvonex";

    public static final String COMMAND_PARAM_URL = "url";
    public static final String COMMAND_PARAM_TITLE = "title";
    public static final String COMMAND_PARAM_TARGET = "target";

    // APP action
    public static final String COMMAND_ACTION_OPEN = "open";
    public static final String COMMAND_ACTION_NATIVE = "native";
    public static final String COMMAND_ACTION_SHARE = "share";

    // APP action - target
    public static final String COMMAND_TARGET_BROWSER = "browser";
    public static final String COMMAND_TARGET_PUBLIC_CLASS = "openclasslist";
    public static final String COMMAND_TARGET_MY_ORDER = "myorder";
    public static final String COMMAND_TARGET_MY_OBLIGATION_ORDER = "myobligationorder";
    public static final String COMMAND_TARGET_MY_FINISHED_ORDER = "myfinishedorder";
    public static final String COMMAND_TARGET_MY_CANCELED_ORDER = "mycanceledorder";
    /**
     * Has the same value, completedclasslist, as COMMAND_TARGET_COMPLETED_CLASS_LIST, which is the
     * constant resolveCommand checks.
     */
    public static final String COMMAND_TARGET_FINISH_CLASS = "completedclasslist";
    public static final String COMMAND_TARGET_MESSAGE = "message";
    public static final String COMMAND_TARGET_SCHEDULE = "schedule";
    public static final String COMMAND_TARGET_SUBSCRIBE = "subscribe";
    public static final String COMMAND_TARGET_COMPLETED_CLASS_LIST = "completedclasslist";

    public static final String COMMAND_TARGET_PARENT_INFO = "parentinfo";
    public static final String COMMAND_TARGET_CHILD_INFO = "childinfo";

    public static final String COMMAND_TARGET_KID_INFO = "kidinfo";

    public static final String COMMAND_TARGET_BOOKED_CLASS_DETAIL = "bookedclassdetail";

    // APP action - target && extra status
    public static final String COMMAND_TARGET_CLASS_EVALUATION = "classevaluation";
    public static final String COMMAND_TARGET_FINISHED_CLASS_DETAIL = "finishedclassdetail";
    public static final String COMMAND_TARGET_TIME_SLOT_LIST = "timeslotlist";
    public static final String COMMAND_TARGET_TEACHER_TIMES_LOT = "teachertimeslot";
    public static final String COMMAND_TARGET_TEACHER_FEED_BACK = "teacherfeedback";
    public static final String COMMAND_TARGET_TEACHER_DETAIL = "teacherdetail";
    public static final String COMMAND_TARGET_UA_DETAIL = "unitassessment";
    public static final String COMMAND_FOLLOWED_TEACHER = "followedteacher";

    private CommandUtils() {
    }

    public static void runCommand(final Context c, final String str) {
        // Passes an empty share URL, so a share command run this way puts an empty $url into the
        // share parameters.
        executeCommand2(c, str, "");
    }

    /**
     * cmdString is forwarded as the share URL, which only the share action uses; the resolved URI
     * goes to navigate even when it is null.
     */
    public static void executeCommand2(Context c, String urlFromWeb, String cmdString) {
        Uri uri = parseCommand(c, urlFromWeb, cmdString);
        navigate(c, uri);
    }

    public static void navigate(Context c, Uri uri) {
        RouterManager.getInstance()
                .buildPostcard(uri)
                .navigation(c);
    }

    public static Uri parseCommand(Context context, String urlFromWeb, String shareUrl) {
        DebugLog.debug(TAG, "executeCommand(String, Context)");
        DebugLog.debug(TAG, "param[cmdString]: " + urlFromWeb);
        return resolveCommand(context, Uri.parse(urlFromWeb), shareUrl);
    }

    public static Uri resolveCommand(Context context, Uri uri, String shareUrl) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // Only the exact scheme cyvonex is accepted; anything else, including a string without a
        // scheme, yields null.
        if (TextUtils.isEmpty(scheme) || !TextUtils.equals(scheme, COMMAND_SCHEME)) {
            return null;
        }

        String action = uri.getHost();
        if (TextUtils.equals(action, COMMAND_ACTION_OPEN)) {

            String target = uri.getQueryParameter(COMMAND_PARAM_TARGET);
            String url = uri.getQueryParameter(COMMAND_PARAM_URL);
            String title = uri.getQueryParameter(COMMAND_PARAM_TITLE);

            Uri.Builder builder = null;
            if (TextUtils.equals(uri.getHost(), COMMAND_ACTION_OPEN)) {
                builder = Uri.parse("vkparent://app/browser").buildUpon();
                if (!TextUtils.isEmpty(url))
                    builder.appendQueryParameter("url", url);
                if (!TextUtils.isEmpty(title))
                    builder.appendQueryParameter("title", title);
            }

            // Order targets get a localized title appended after any title from the command, so
            // the built URI can then hold two title values.
            if (TextUtils.equals(target, COMMAND_TARGET_MY_ORDER)
                    || TextUtils.equals(target, COMMAND_TARGET_MY_CANCELED_ORDER)
                    || TextUtils.equals(target, COMMAND_TARGET_MY_FINISHED_ORDER)
                    || TextUtils.equals(target, COMMAND_TARGET_MY_OBLIGATION_ORDER)
            ) {
                builder.appendQueryParameter("title", context.getString(R.string.lib_router_my_order_title_text));
            }

            return builder.build();
        } else if (TextUtils.equals(action, COMMAND_ACTION_NATIVE)) {
            String target = uri.getQueryParameter(COMMAND_PARAM_TARGET);
            Uri uriNative = null;
            // Schedule opens home tab 0, subscribe tab 1 and the completed class list tab 3; an
            // unmatched target returns null.
            if (TextUtils.equals(target, COMMAND_TARGET_SCHEDULE)) {
                uriNative = Uri.parse("vkparent://app/home").buildUpon().appendQueryParameter("tab", "0").build();
            } else if (TextUtils.equals(target, COMMAND_TARGET_MESSAGE)) {
                uriNative = Uri.parse("vkparent://app/message");
            } else if (TextUtils.equals(target, COMMAND_TARGET_SUBSCRIBE)) {
                uriNative = Uri.parse("vkparent://app/home").buildUpon().appendQueryParameter("tab", "1").build();
            } else if (TextUtils.equals(target, COMMAND_TARGET_PUBLIC_CLASS)) {
                // This target navigates immediately from the current activity and leaves uriNative
                // null, so a caller that then navigates receives null.
                RouterManager.getInstance().buildPostcard("/class/openclasslist").navigation(BaseActivityLifecycle.getCurrentActivity());
            } else if (TextUtils.equals(target, COMMAND_TARGET_COMPLETED_CLASS_LIST)) {
                uriNative = Uri.parse("vkparent://app/home").buildUpon().appendQueryParameter("tab", "3").build();

            }
            return uriNative;
        } else if (TextUtils.equals(action, COMMAND_ACTION_SHARE)) {
            // The share URL, the current student id and the parent id are handed to ShareUrlParser
            // with the command URI to build the share request.
            Map<String, String> params = new HashMap<>();
            params.put("$url", shareUrl);
            params.put("app_kid_id", AccountManager.getInstance(context).getCurrentStudentId());
            params.put("parent_id", AccountManager.getInstance(context).getParentId());
            //解析得到分享任务
            ShareRequest shareRequest = ShareUrlParser.parseShareUri(uri, params);
            // Without parsed content nothing is staged for sharing and null is returned.
            if (shareRequest.content == null) return null;
            // The content is stored in ShareManager before the selector route is returned for the
            // caller to navigate.
            ShareManager.getInstance().setShareParams(shareRequest.content);

            return Uri.parse("vkparent://share/selector");
        }
        return null;
    }
}
