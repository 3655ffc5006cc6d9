/*
 * Opens UnCompletedCourseActivity with a given token against the Backend and finds its views by
 * position. root is the content view's first child; its child 0 is the list and its child 2 the
 * reload text. listsTheUnfinishedLessons binds every row into a new view holder, joins each row's
 * text with texts, and checks the order of lesson names. refusedRequestShowsReload waits for the
 * failure text to appear.
 */
package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unfinished lessons, newest first; a refused request shows the reload text. */
@RunWith(RobolectricTestRunner.class)
public class UnCompletedCourseActivityTest {

    private UnCompletedCourseActivity open(String token) {
        Application app = Backend.use();
        AppPreferences.setToken(app, token);
        return Robolectric.buildActivity(UnCompletedCourseActivity.class).setup().visible().get();
    }

    private static ViewGroup root(UnCompletedCourseActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void listsTheUnfinishedLessons() {
        UnCompletedCourseActivity activity = open("demo-token-f1001");
        // The list has no id used here, so it is reached by position. Reordering the layout's
        // children would break this and the reload lookup.
        RecyclerView list = (RecyclerView) root(activity).getChildAt(0);
        Backend.await("the lessons", () -> list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are bound into holders created straight from the adapter, not through layout,
            // so every row is read even if it would be off screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            shown.append(texts(holder.itemView)).append('|');
        }
        // First occurrence of the live-lesson label before Colours, and Colours before the last
        // Hello!. The message shows the joined texts on failure.
        assertTrue(shown.toString(), shown.indexOf("直播课") >= 0 && shown.indexOf("直播课") < shown.indexOf("Colours") && shown.indexOf("Colours") < shown.lastIndexOf("Hello!"));
    }

    @Test
    public void refusedRequestShowsReload() {
        UnCompletedCourseActivity activity = open("no-such-token");
        TextView reload = (TextView) root(activity).getChildAt(2);
        Backend.await("the reload text", () -> reload.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", reload.getText().toString());
    }

    /**
     * Collects the text of every TextView under v depth-first, each followed by a space. A view
     * that is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
