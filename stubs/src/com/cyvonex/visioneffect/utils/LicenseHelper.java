// Stand-in for the vision-effect SDK licence check: there is no licence, so it always refuses.
package com.cyvonex.visioneffect.utils;

import android.content.Context;

public class LicenseHelper {
    public static boolean getLicense(Context context) {
        return false;
    }
}
