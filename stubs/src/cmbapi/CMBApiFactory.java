// Stand-in for the CMB pay SDK: no bank app here, so requests are refused.
package cmbapi;

import android.app.Activity;

public class CMBApiFactory {
    private static CMBApi api;

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        api = new CMBApi();
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}
