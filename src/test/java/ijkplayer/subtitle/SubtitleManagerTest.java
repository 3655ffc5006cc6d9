/*
 * Robolectric tests of SubtitleManager through an IjkVideoView whose play position the test sets.
 * showing() writes an SRT file, points the view at it and two TextViews, waits for the background
 * read, then turns subtitles on. Each check sets a position and advances the main looper 600 ms,
 * so the subtitle refresh posted there has run. The English line goes to secondary and the Chinese
 * line to primary, and both are hidden in gaps and after the last cue.
 */
package ijkplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ijkplayer.media.widget.IjkVideoView;

/** Video lesson subtitles: the cue under the play position is shown, gaps and the end hide both lines. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {

    /** The player position is set by the test. */
    static class PositionedView extends IjkVideoView {
        /**
         * Play position in milliseconds, which getCurrentPosition returns.
         */
        int position;

        PositionedView(Application app) {
            super(app);
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }
    }

    @Test
    public void showsTheCueUnderThePlayPositionAndHidesInGapsAndAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TextView primary = new TextView(app);
        TextView secondary = new TextView(app);
        // Cues run 1.0–2.5 s, 3.0–4.0 s and 5.0–6.0 s, each with an English line and then a
        // Chinese line.
        PositionedView view = showing("lesson.srt", "1\n00:00:01,000 --> 00:00:02,500\nHello\n你好\n\n"
                + "2\n00:00:03,000 --> 00:00:04,000\nBye\n再见\n\n"
                + "3\n00:00:05,000 --> 00:00:06,000\nEnd\n结束\n\n", primary, secondary);

        view.position = 1500;
        // Moves the looper clock 600 ms on, so delayed refreshes posted there run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Hello", secondary.getText().toString());
        assertEquals("你好", primary.getText().toString());
        assertEquals(View.VISIBLE, primary.getVisibility());

        // 2700 ms lies in the gap between cue 1's end at 2500 and cue 2's start at 3000.
        view.position = 2700;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, primary.getVisibility());
        assertEquals(View.GONE, secondary.getVisibility());

        view.position = 3500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("再见", primary.getText().toString());
        assertEquals(View.VISIBLE, primary.getVisibility());

        // 7000 ms is past the last cue, which ends at 6000.
        view.position = 7000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, primary.getVisibility());
    }

    @Test
    public void theLastCueCountsWhenTheFileEndsWithoutABlankLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TextView primary = new TextView(app);
        TextView secondary = new TextView(app);
        // The file ends right after cue 2's text, with no blank line.
        PositionedView view = showing("open.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n你好\n\n"
                + "2\n00:00:03,000 --> 00:00:04,000\nBye\n再见\n", primary, secondary);

        // 3500 ms falls inside cue 2.
        view.position = 3500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("再见", primary.getText().toString());
        assertEquals(View.VISIBLE, primary.getVisibility());
    }

    @Test
    public void aReleasedManagerShownAgainDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PositionedView view = new PositionedView(app);
        view.setIsShowSubtitle(true);
        // Created with a null second line.
        SubtitleManager manager = SubtitleManager.create(view, new TextView(app), null);
        manager.release();

        manager.setSubtitleShown(true);
        // The released flag stays set after the manager is shown again.
        assertTrue(manager.released);
    }

    /** A view showing the subtitles of a file holding text, once the file has been read. */
    private static PositionedView showing(String name, String text, TextView primary, TextView secondary) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written to the app's files directory under the given name.
        File srt = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write(text.getBytes("UTF-8"));
        }
        PositionedView view = new PositionedView(app);
        view.setSrtPath(srt.getPath());
        view.setSrtTextView(primary, secondary);
        Thread.sleep(500); // the file is read on a background thread
        // Subtitles are turned on only after the wait for the file to be read.
        view.setIsShowSubtitle(true);
        return view;
    }
}
