/*
 * A hook that rewrites a route URI before it is resolved.
 */
package com.cyvonex.android.router;

import android.net.Uri;

/**
 * 路由替换：在解析前改写路由 uri
 */
public interface IPathReplaceService {

    Uri doReplace(Uri fromUri);
}
