/*
 * Exercises SpeechUtils' word scoring end to end, with the test microphone and the speech platform
 * that the BackendApp start configures. GameEvents subscribes to the default EventBus and keeps
 * only messages whose module is "Speech". The test starts an evaluation and waits for the
 * service's status to reach 2. It lets 1.5 seconds of audio record, stops as the game's timer
 * would, and parses the first message. tearDown unregisters the subscriber and resets SpeechUtils,
 * so later tests start without this recording.
 */
package com.cyvonex.nezha.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.bean.EventBusBean;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.BackendApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's speech question: the game asks for a word, the child speaks, the stop timer ends the
 * recording, and the platform's score goes back to the game as the "Speech" event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApp.class) // the speech platform: the app's own setting
public class SpeechUtilsTest {

    public static class GameEvents {
        /**
         * Copy-on-write because events may be delivered on another thread while the test thread
         * polls the list.
         */
        final List<String> speech = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventBusBean bean) {
            if ("Speech".equals(bean.getMoudule())) {
                speech.add(bean.getMsg());
            }
        }
    }

    private final GameEvents game = new GameEvents();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(game);
        SpeechUtils.resetSpeech();
    }

    @Test
    public void spokenWordIsScoredAndSentToTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMicrophone.install();
        EventBus.getDefault().register(game);

        // A result above 0 is the started case the rest of the test depends on.
        assertTrue(SpeechUtils.startEvaluate(true, 1L, 2L, 3L, "apple", app) > 0);
        Backend.await("recording", () -> EvaluateService.getService().getStatus() == 2);
        // Waits on the wall clock, not looper time, since the recording runs on its own thread.
        long until = System.currentTimeMillis() + 1500;
        Backend.await("the word spoken", () -> System.currentTimeMillis() > until);
        SpeechUtils.stopRecording(); // what the game's stop timer runs

        Backend.await("the score", () -> !game.speech.isEmpty());
        // The message is a JSON string whose text is itself JSON, so it is tokenized once to a
        // String and then parsed again.
        JSONObject result = new JSONObject((String) new JSONTokener(game.speech.get(0)).nextValue());
        JSONObject view = result.getJSONObject("view");
        // The test microphone's audio scores 100 overall for "apple".
        assertEquals(100, view.getInt("overall"));
        assertEquals("apple", view.getJSONArray("details").getJSONObject(0).getString("char"));
        // last marks the final result for this word.
        assertTrue(result.getBoolean("last"));
    }
}
