/*
 * Rewrites every URI before ARouter routes it. It picks a registered IPathReplaceService by
 * longest path prefix, falls back to the empty key, and lets that service rewrite the URI. It then
 * fills in a missing scheme and moves a dot-less host into the path under the default domain.
 * forString leaves path strings unchanged.
 */
package com.cyvonex.android.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.utils.TextUtils;

import java.util.Set;

@Route(path = "/__router__/replace")
public class RouterPathReplaceService implements PathReplaceService {

    @Override
    public void init(Context context) {

    }

    @Override
    public Uri forUri(final Uri uri) {
        if (uri == null) {
            return uri;
        }

        Uri resetValue = uri;
        if (RouterManager.getInstance().replaceServices.isEmpty()) {
            RouterManager.getInstance().logDebug("No replace strategy ![" + uri.toString() + "]");
            resetValue = packageUri(resetValue);
        } else {
            IPathReplaceService matchStrategy = null;
            Set<String> keySet = RouterManager.getInstance().replaceServices.keySet();
            String completePath = TextUtils.isEmpty(uri.getHost()) && uri.getPath() != null
                    ? uri.getPath() : "/" + uri.getHost() + uri.getPath();
            // Trims one segment per pass, for example /shop/item and then /shop. The empty string
            // left after that ends the loop, and the empty key is looked up just below.
            while (completePath.lastIndexOf("/") >= 0) {
                if (keySet.contains(completePath)) {
                    matchStrategy = RouterManager.getInstance().replaceServices.get(completePath);
                    break;
                }
                completePath = completePath.substring(0, completePath.lastIndexOf('/'));
            }
            if (matchStrategy == null) {
                matchStrategy = RouterManager.getInstance().replaceServices.get("");
            }

            if (matchStrategy == null) {
                RouterManager.getInstance().logDebug("No default replace strategy ![" + uri.toString() + "]");
                resetValue = packageUri(resetValue);
            } else {
                // The strategy's result still passes through packageUri, so a service may return a
                // URI without a scheme or domain.
                resetValue = matchStrategy.doReplace(resetValue);
                RouterManager.getInstance().logDebug("Use custom replace strategy ![" + uri.toString() + "]==>[" + resetValue.toString() + "]");
                resetValue = packageUri(resetValue);
            }
        }
        return resetValue;
    }

    @Override
    public String forString(String path) {
        return path;
    }

    /**
     * uri 校正
     */
    private Uri packageUri(Uri input) {
        Uri.Builder finalBuilder = input.buildUpon();
        if (TextUtils.isEmpty(input.getScheme())) {
            finalBuilder.scheme(RouterManager.getInstance().scheme);
        }
        if (TextUtils.isEmpty(input.getHost())) {
            finalBuilder.authority(RouterConstants.DEFAULT_DOMAIN);
        } else if (!input.getHost().contains(RouterConstants.DOT)) {
            finalBuilder.path(input.getHost() + input.getPath());
            finalBuilder.authority(RouterConstants.DEFAULT_DOMAIN);
        }

        return finalBuilder.build();
    }

}
