/*
 * Exposes a "gallery" bridge module to Weex and WebView scripts. Its show method turns a list of
 * image entries and a JSON start-page string into a navigation to the "/app/gallery" screen.
 */
package com.cyvonex.app.uicomponents.hybrid;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.uicomponents.hybrid.model.GalleryInfo;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;

import java.util.ArrayList;
import java.util.List;

@Module(name = "gallery", forWeex = true, forWebView = true)
@Keep
public class Gallery extends HyperModule {

    @JSMethod
    public void show(@Param("data") List<GalleryInfo.DataInfo> dataList, @Param("currentPage") String currentPageStr, JSCallback callback) {
        // A null or empty list returns without opening anything; the callback is not invoked on
        // any path.
        if (dataList == null || dataList.size() == 0)
            return;
        List<String> imageUrlList = new ArrayList<>();
        for (GalleryInfo.DataInfo dataInfo : dataList) {
            // Null entries are dropped, so the start index counts positions in the filtered list.
            if (dataInfo != null) {
                imageUrlList.add(dataInfo.imageUrl);
            }
        }
        GalleryInfo.CurrentPage currentPage = null;
        // A malformed string is swallowed and a null one gives null, so the index falls back to 0;
        // e.g. {"index":2} yields 2.
        try {
            currentPage = new Gson().fromJson(currentPageStr, GalleryInfo.CurrentPage.class);
        } catch (Exception e) {

        }
        int currentPageIndex = currentPage != null ? currentPage.index : 0;

        // The URL list travels as an object extra, which the gallery reads back as the "dataList"
        // string through a SerializationService.
        RouterManager.getInstance()
            .buildPostcard("/app/gallery")
            .withObject("dataList", imageUrlList)
            .withInt("currentPage", currentPageIndex)
            .withTransition(0, 0)
            .navigation();

    }
}
