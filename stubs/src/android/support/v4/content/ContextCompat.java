// Stand-in for support-v4 ContextCompat: served AndPermission 1.1.2 checks permissions through it; hands on to androidx.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }
}
