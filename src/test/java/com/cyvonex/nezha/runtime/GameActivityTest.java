/*
 * Robolectric tests of the lesson game screen. Each test signs in and opens content of schedule
 * 5001 through Lessons, then talks to the game through a CocosGameHandle over the screen's game
 * view. The first test goes from the warm-up video to the game, plays one right round, and checks
 * the gift screen and the finished contents on the backend. Others check speech scoring, unknown
 * commands, a missing package and the profile. tearDown resets the speech state and RxJavaHooks
 * after each test, so a scheduler hook set in one test does not carry into the next.
 */
package com.cyvonex.nezha.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.cocos.game.CocosGameHandle;
import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.course.CourseGoldGiftActivity;
import com.cyvonex.nezha.course.VideoActivity;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.BackendApp;
import com.cyvonex.nezha.testing.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Lesson 101 (schedule 5001): content 1 is the game "say-hello", the lesson's last. */
    private static GameActivity startGame(CourseResouceConfig config) {
        // Passes the lesson config as the "config" extra, set up in full.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("config", config);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * Wraps the game view container's first child, so the game must be that container's child at
     * index 0.
     */
    private static CocosGameHandle game(GameActivity activity) {
        ViewGroup gameView = activity.findViewById(R.id.gameView);
        return CocosGameHandle.of(gameView.getChildAt(0));
    }

    @Test
    public void warmUpPlayedToItsEndOpensTheGameWhoseEndPostsItsStudyRecordAndOpensTheGiftScreen() throws Exception {
        Lessons.signIn();
        RxJavaHooks.setOnComputationScheduler(scheduler -> new TestScheduler()); // no question ticks: the video plays on
        // Content 0 of the schedule is the warm-up video played before the game.
        Intent warmUp = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("config", Lessons.open(5001, 0));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, warmUp).setup().visible().get();
        Intent[] gameScreen = new Intent[1];
        Backend.await("the game after the warm up", () -> { // its star screen may come before or after it
            Intent started = shadowOf(video).getNextStartedActivity();
            // Other screens started meanwhile are skipped. A one-slot array holds the Intent
            // because a lambda cannot assign a local variable.
            if (started != null && GameActivity.class.getName().equals(started.getComponent().getClassName())) gameScreen[0] = started;
            return gameScreen[0] != null;
        });
        // Drops any other started screen left over, so the gift check later sees only what the
        // game starts.
        shadowOf(video).clearNextStartedActivities();
        // Ending the warm-up marked module 0's first content finished on the backend.
        assertTrue(Lessons.fetch(5001).getModules().get(0).getContents().get(0).isFinished());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, gameScreen[0]).setup().get();
        // a process of its own, which the screen ends when it is left
        assertEquals(activity.getPackageName() + ":game", activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).processName);
        CocosGameHandle game = game(activity);

        // the game asks for its params by name and answers one round right
        assertTrue(game.sendCustomCommand("gameStart", "{}").succeeded);
        assertTrue(game.sendCustomCommand("track", "cocos_answer_right", "{}").succeeded);
        assertTrue(game.sendCustomCommand("gameEnd", "{}").succeeded);

        // peek leaves the Intent queued, so the next line can take it.
        Backend.await("the gift screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseGoldGiftActivity.class.getName(), gift.getComponent().getClassName());
        // one right answer: the backend's gold box holds 2 coins over its boxes
        assertEquals(2, Arrays.stream(gift.getIntArrayExtra("giftList")).sum());
        // Opening the gift screen also finishes the game screen.
        assertTrue(activity.isFinishing());
        // the study record reached the backend: the game content now shows finished
        CourseDetialResp.DataBean detail = Lessons.fetch(5001);
        // Module 1's first content is the game, now marked finished.
        assertTrue(detail.getModules().get(1).getContents().get(0).isFinished());
    }

    @org.junit.After
    public void tearDown() {
        // Runs after every test.
        com.cyvonex.nezha.utils.SpeechUtils.resetSpeech();
        RxJavaHooks.reset();
    }

    @Test
    @Config(application = BackendApp.class) // the speech platform: the app's own setting
    public void speechAskedByTheGameIsScoredAndTheScoreHandedBackToTheGame() throws Exception {
        Lessons.signIn();
        TestMicrophone.install();
        // Content 1 of schedule 5001 is the game.
        CocosGameHandle game = game(startGame(Lessons.open(5001, 1)));

        game.sendCustomCommand("startSpeech", "hello");
        // The score comes back as a script the game evaluates, starting with the
        // "_$bridge.emit('speechAssessResult'" call.
        Backend.await("the score in the game", () -> game.scripts.stream().anyMatch(s -> s.startsWith("_$bridge.emit('speechAssessResult'")));
        String script = game.scripts.stream().filter(s -> s.startsWith("_$bridge.emit('speechAssessResult'")).findFirst().get();
        // Any score made of digits passes; its value is not fixed.
        assertTrue(script, script.matches(".*\"score\":\\d+.*"));
    }

    @Test
    public void unknownCommandFailsAndAMissingPackageEndsTheScreen() throws Exception {
        Lessons.signIn();
        CourseResouceConfig config = Lessons.open(5001, 1);
        CocosGameHandle game = game(startGame(config));
        CocosGameHandle.GameCustomCommandHandle answer = game.sendCustomCommand("noSuchCommand", "{}");
        // succeeded is a Boolean, so comparing with Boolean.FALSE also fails on null.
        assertEquals(Boolean.FALSE, answer.succeeded);

        // The same config is changed after the first game was built, to a resource name with no
        // package, so the second screen finishes at once.
        config.getContentsBean().get(1).getResources().get(0).setResource("missing-game");
        assertTrue(startGame(config).isFinishing());
    }

    @Test
    public void profileAskedByTheGameBeforeAnyIsStoredIsHandedBack() throws Exception {
        Lessons.signIn(); // the Me tab has not stored the student's name, avatar and gender yet
        CocosGameHandle.GameCustomCommandHandle answer = game(startGame(Lessons.open(5001, 1))).sendCustomCommand("getUserProfile");
        assertEquals(Boolean.TRUE, answer.succeeded);
        // The first result holds gender 0 when no profile was stored.
        assertTrue(answer.results.toString(), answer.results.get(0).contains("\"gender\":0"));
    }
}
