/*
 * Connects IdentityManager to the OkHttp utility's IdentityHelper, so that identity parameters are
 * appended to each request's Uri.Builder.
 */
package com.cyvonex.app.net.helper;

import android.net.Uri;

import com.cyvonex.app.identy.IdentityManager;
import com.cyvonex.okhttputils.identity.IdentityHelper;

public class OKHttpIdentityHelper implements IdentityHelper.Identity {

    @Override
    public void appendUri(Uri.Builder builder) {
        IdentityManager.getInstance().appendParams(builder);
    }

}
