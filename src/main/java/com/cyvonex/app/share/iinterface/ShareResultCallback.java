/*
 * Reports a share's outcome together with the channel it went through.
 */
package com.cyvonex.app.share.iinterface;

import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareResult;

public interface ShareResultCallback {
    void onResult(ShareChannel channel, ShareResult result);
}
