// Stand-in for support-v4 AppOpsManagerCompat: served AndPermission 1.1.2 checks app ops through it; hands on to androidx.
package android.support.v4.app;

import android.content.Context;

public final class AppOpsManagerCompat {
    public static final int MODE_ALLOWED = androidx.core.app.AppOpsManagerCompat.MODE_ALLOWED;
    public static final int MODE_IGNORED = androidx.core.app.AppOpsManagerCompat.MODE_IGNORED;

    public static String permissionToOp(String permission) {
        return androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return androidx.core.app.AppOpsManagerCompat.noteProxyOp(context, op, proxiedPackageName);
    }
}
