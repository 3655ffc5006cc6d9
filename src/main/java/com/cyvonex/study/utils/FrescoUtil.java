/*
 * Builds image Uris and Fresco controllers for SimpleDraweeView. Each load method returns early on
 * a null view and builds an ImageRequest. It then hands over the view's current controller as the
 * old one, so Fresco can reuse it, before setting the new controller. The plain, cornered and
 * circle variants decode to the view's layout size only when both dimensions are positive. For
 * example, a 200×100 layout gives ResizeOptions(200, 100), while MATCH_PARENT (-1) or WRAP_CONTENT
 * (-2) means no resizing. The rounding variants put their RoundingParams on the view's hierarchy
 * before the request is built.
 */
package com.cyvonex.study.utils;

import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * desc: 图片加载，Fresco工具类
 */
public class FrescoUtil {

    public static Uri getUriByRes(int id) {
        try {
            return Uri.parse("res:///" + id);
        } catch (Exception e) {
            return new Uri.Builder().build();
        }
    }

    /**
     * null is turned into an empty string, so a missing address gives an empty Uri instead of
     * reaching Uri.parse as null.
     */
    public static Uri getUriByNet(String id) {
        try {
            return Uri.parse(id == null ? "" : id);
        } catch (Exception e) {
            return new Uri.Builder().build();
        }
    }

    public static void loadView(Uri uri, SimpleDraweeView draweeView) {
        loadView(uri, draweeView, null);
    }

    /**
     * controllerListener may be null, and then no callbacks are attached.
     */
    public static void loadView(Uri uri, SimpleDraweeView draweeView, final ControllerListener<ImageInfo> controllerListener) {
        if (draweeView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        boolean useSize = layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0;
        ResizeOptions resizeOptions = null;
        if (useSize) {
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder
                .setControllerListener(controllerListener)
                .build());
    }

    public static void loadProView(Uri uri, SimpleDraweeView draweeView) {
        if (draweeView == null) {
            return;
        }
        // Progressive rendering lets a progressive JPEG appear in stages. This variant applies no
        // resize.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder.build());
    }

    public static void loadCornersView(Uri uri, SimpleDraweeView draweeView, float radiusLT, float radiusRT, float radiusRB, float radiusLB, int colorId, float borderWidth) {
        if (draweeView == null) {
            return;
        }
        // Starts from zero radius. The four corner radii are applied afterwards, in the order
        // top-left, top-right, bottom-right, bottom-left.
        RoundingParams params = RoundingParams.fromCornersRadius(0);
        // A border is added only when its width is positive. colorId is passed straight in as the
        // border color value.
        if (borderWidth > 0.f) {
            params.setBorder(colorId, borderWidth);
        }
        params.setCornersRadii(radiusLT, radiusRT, radiusRB, radiusLB);
        draweeView.getHierarchy().setRoundingParams(params);
        draweeView.getHierarchy().setRoundingParams(params);
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        boolean useSize = layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0;
        ResizeOptions resizeOptions = null;
        if (useSize) {
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder.build());
    }

    public static void loadCircleView(Uri uri, SimpleDraweeView draweeView) {
        if (draweeView == null) {
            return;
        }
        RoundingParams params = RoundingParams.fromCornersRadius(0);
        // The circle crop is done through the hierarchy's rounding, so the request itself only
        // carries the resize.
        params.setRoundAsCircle(true);
        draweeView.getHierarchy().setRoundingParams(params);
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        boolean useSize = layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0;
        ResizeOptions resizeOptions = null;
        if (useSize) {
            resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder.build());
    }

    public static void loadGifView(Uri uri, SimpleDraweeView draweeView) {
        if (draweeView == null) {
            return;
        }
        // Loads straight from the Uri with no resize. Animations start as soon as they are ready,
        // and a failed reload keeps the last image shown.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController()).build();
        draweeView.setController(controller);
    }
}
