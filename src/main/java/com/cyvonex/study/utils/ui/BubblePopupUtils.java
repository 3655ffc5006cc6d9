/*
 * Convenience entry points that build a bubble popup from plain arguments, create its view and
 * show it next to a view of the activity found by id. One helper uses VerticalBubbleWindow; the
 * other uses HorizontalBubbleWindow with an optional go button and click listener.
 */
package com.cyvonex.study.utils.ui;

import android.app.Activity;
import android.view.View;

public class BubblePopupUtils {

    public static void showBubbleVertical(Activity context,
                                          String content, boolean autoDissmiss,
                                          int direction, int marginOffset,
                                          int anchorId, int offsetX, int offsetY) {
        // All setters run before create.
        VerticalBubbleWindow takeWindow = new VerticalBubbleWindow(context);
        takeWindow.setContent(content);
        takeWindow.setAutoDissmiss(autoDissmiss);
        takeWindow.setDirection(direction);
        takeWindow.setMarginOffset(marginOffset);
        takeWindow.create();
        // anchorId must name a view in the activity's current layout; if no such view exists, the
        // anchor passed on is null.
        View view = context.findViewById(anchorId);
        takeWindow.showAsUp(view, offsetX, offsetY);
    }


    public static void showBubbleHorizontal(Activity context,
                                            String content, boolean autoDissmiss,
                                            boolean showGo,
                                            int direction,
                                            int anchorId,
                                            int offsetX, int offsetY,
                                            View.OnClickListener listener) {
        HorizontalBubbleWindow horizontalWindow = new HorizontalBubbleWindow(context);
        horizontalWindow.setContent(content);
        horizontalWindow.setAutoDissmiss(autoDissmiss);
        horizontalWindow.setShowGo(showGo);
        horizontalWindow.setDirection(direction);
        horizontalWindow.setOnGoClick(listener);
        // create reads content, showGo, direction and autoDissmiss, so the setters must come
        // first, as they do here.
        horizontalWindow.create();
        // The bubble is placed relative to this view's position on screen.
        View view = context.findViewById(anchorId);
        horizontalWindow.showAsUp(view, offsetX, offsetY);
    }
}
