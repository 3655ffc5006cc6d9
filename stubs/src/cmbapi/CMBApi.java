// Stand-in for the CMB pay SDK: no bank app here; a request is refused and no answer comes back.
package cmbapi;

import android.content.Intent;

public class CMBApi {
    public int sendReq(CMBRequest request) {
        return -1;
    }

    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        return false;
    }
}
