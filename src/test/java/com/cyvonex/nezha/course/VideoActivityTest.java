package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.testing.BackendApp;
import com.cyvonex.nezha.testing.Lessons;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.SpeechUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Lesson 102 (schedule 5002): content 0 is the colour song (10 s), with a speech question ("red")
 * from 2 s to 5 s and a tap question (left spot right) from 6 s to 9 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApp.class) // the speech platform's socket: the app's own setting hands it over
public class VideoActivityTest {

    /** The screen's progress ticks (RxJava's computation scheduler), run on the player's clock. */
    private final TestScheduler ticks = new TestScheduler();

    /** Plays on: the ticks and the main looper (the player's and the subtitles' clock) in step. */
    private void play(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ticks.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** How many times the backend stand-in's state collection names this. */
    private static int count(String collection, String needle) {
        return CourseDetailActivityTest.state(collection).split(needle, -1).length - 1;
    }

    /** The app's event bus as a new process has it: an earlier test's video screens stay subscribed to it in this JVM. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void tearDown() {
        SpeechUtils.resetSpeech();
        RxJavaHooks.reset();
    }

    @Test
    public void videoChapterShowsSubtitlesScoresTheSpokenAnswerAndOpensTheCoinScreen() throws Exception {
        Lessons.signIn();
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), "demo-token-f1001");
        TestMicrophone.install();
        RxJavaHooks.setOnComputationScheduler(scheduler -> ticks);
        CourseResouceConfig config = Lessons.open(5002, 0);
        int speech = count("speech_results", "\"resourceId\": 1020101");
        int questions = count("coins", "\"question\"");
        int records = count("study_records", "\"contentId\": 10201,");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("config", config);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().visible().get();
        activity.findViewById(R.id.btn_video_subtitle).performClick();
        TextView subtitle = activity.findViewById(R.id.tv_srt_en);
        play("the subtitle", () -> subtitle.getVisibility() == View.VISIBLE && "Red, blue, green!".contentEquals(subtitle.getText()));

        play("the coin screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent coins = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseCollectCoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(1, coins.getIntExtra("goldNeedAddCount", 0));
        assertEquals(speech + 1, count("speech_results", "\"resourceId\": 1020101"));

        ViewGroup spots = activity.findViewById(R.id.layout_action);
        play("the tap question", () -> spots.getChildCount() > 0);
        ((ViewGroup) spots.getChildAt(0)).getChildAt(0).performClick();
        play("the question's coin screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CourseCollectCoinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(questions + 1, count("coins", "\"question\""));

        play("the study record", () -> count("study_records", "\"contentId\": 10201,") == records + 1);
    }

    @Test
    public void aResourcePastTheContentsListClosesTheScreen() throws Exception {
        Lessons.signIn();
        CourseResouceConfig config = Lessons.open(5002, 0);
        config.setTempY(1); // the colour song has one resource

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("config", config);
        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
    }
}
