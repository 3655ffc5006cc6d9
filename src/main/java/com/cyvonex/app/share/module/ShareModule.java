/*
 * Registers a "share" module for both WebView and Weex scripts. Its info method passes every
 * script argument, plus the script callback, straight to ShareManager.share without checking or
 * changing them. @Keep stops code shrinking from removing or renaming the class.
 */
package com.cyvonex.app.share.module;

import androidx.annotation.Keep;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;

@Keep
@Module(forWebView = true, forWeex = true, name = "share")
public class ShareModule extends HyperModule {

    @JSMethod
    public void info(@Param("title") String title,
                      @Param("description") String description,
                      @Param("thumbnail") String thumbnail,
                      @Param("link") String link,
                      @Param("miniId") String miniId,
                      @Param("miniPath") String miniPath,
                      @Param("miniHdImage") String miniHdImage,
                      @Param("miniShareTicket") boolean miniShareTicket,
                      @Param("channel") String channel,
                      @Param("type") String type,
                      @Param("track") int track,
                      @Param("trackContent") String trackContent,
                      JSCallback jsCallback){

        ShareManager
                .getInstance()
                .share(title,
                        description,
                        thumbnail,
                        link,
                        miniId,
                        miniPath,
                        miniHdImage,
                        miniShareTicket,
                        channel,
                        type,
                        track,
                        trackContent,
                        jsCallback);
    }
}
