/*
 * Runs the colour-song chapter on a landscape xxhdpi screen and checks two features. The first is
 * the eye-distance guard, which uses front-camera face detection to pause the video and show a
 * reminder when the face is too close. The second is the volume bar following the system volume
 * broadcast. ShadowFaceSession captures the repeating preview request and its callback, and frame
 * replays one capture result with a single face through them on the camera's handler, so the face
 * width is the only input. playing opens the screen signed in, loud, with frozen progress ticks,
 * and both tests build on it.
 */
package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvonex.nezha.NZVideoPlayer;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.eye.AutoFitTextureView;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Lessons;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Lesson 102's colour song (schedule 5002, content 0) on a 1920 × 1080 landscape phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi", shadows = VideoEyeAndVolumeTest.ShadowFaceSession.class)
public class VideoEyeAndVolumeTest {

    /** Host: the camera's capture session keeps the preview's callback (the host drops it and makes no frames). */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class ShadowFaceSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static so that frame can reach the session, request, callback and handler the screen
         * registered. tearDown nulls callback so the next test's wait sees only its own preview
         * starting.
         */
        static CameraCaptureSession session;
        static CaptureRequest request;
        static CameraCaptureSession.CaptureCallback callback;
        static Handler handler;

        @RealObject
        private CameraCaptureSession real;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            ShadowFaceSession.request = request;
            ShadowFaceSession.handler = handler;
            ShadowFaceSession.session = real;
            ShadowFaceSession.callback = callback;
            return 1;
        }
    }

    @After
    public void tearDown() {
        ShadowFaceSession.callback = null;
        RxJavaHooks.reset();
    }

    /** The lesson's video screen, playing loud enough (no low-volume reminder); its progress ticks held still, so no question stops it. */
    private static VideoActivity playing() throws Exception {
        Lessons.signIn();
        // Music volume 10 keeps the low-volume reminder away, so the only dialog in the eye test
        // is the eye dialog.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // Each call installs a new TestScheduler that nothing advances, so the progress ticks
        // never reach a question.
        RxJavaHooks.setOnComputationScheduler(scheduler -> new TestScheduler());
        CourseResouceConfig config = Lessons.open(5002, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("config", config);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().visible().get();
        // 1.6 s of looper time lets the player start; the assertion fails early if it has not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(((NZVideoPlayer) activity.findViewById(R.id.mVideoView)).isPlaying());
        return activity;
    }

    /** One preview frame from the front camera with a face this wide (of the sensor's 4000). */
    private static void frame(int faceWidth) throws InterruptedException {
        // A square face at (1000, 1000) with side faceWidth in sensor pixels. Against the
        // 4000-wide active array, 1400 is 35%, which is 672 of the preview's 1920 px.
        Face face = new Face.Builder().setBounds(new Rect(1000, 1000, 1000 + faceWidth, 1000 + faceWidth)).setScore(90).build();
        CountDownLatch done = new CountDownLatch(1);
        // The result is delivered on the handler the screen supplied, and the latch allows up to 5
        // s for it to run. The main looper is then drained so the screen's reaction on the UI
        // thread is applied.
        ShadowFaceSession.handler.post(() -> {
            ShadowFaceSession.callback.onCaptureCompleted(ShadowFaceSession.session, ShadowFaceSession.request,
                    TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, new Face[]{face}).build());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceTooCloseShowsTheEyeDialogAndPausesTheVideoUntilItIsFarAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The eye guard is switched on and the camera permission granted before playing builds the
        // screen.
        AppPreferences.setEyeOpen(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers a front camera, id 1, with a 4000 × 3000 active array and simple face
        // detection, so the screen has a camera with face statistics to open.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(front).set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES,
                new int[]{CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE});
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
        VideoActivity activity = playing();
        NZVideoPlayer player = activity.findViewById(R.id.mVideoView);
        // the system hands the hidden preview its surface when it first draws it (the host draws no textures)
        AutoFitTextureView preview = (AutoFitTextureView) player.getChildAt(0);
        // A SurfaceTexture is set and its availability reported by hand, which lets the screen
        // open the preview. The wait holds until setRepeatingRequest has stored a callback.
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, preview.getWidth(), preview.getHeight());
        Backend.await("the camera preview", () -> ShadowFaceSession.callback != null);

        assertNull(ShadowDialog.getLatestDialog());
        frame(1400); // 672 of 1920 px: about 22 cm
        Dialog eye = ShadowDialog.getLatestDialog();
        assertTrue(eye.isShowing());
        // its words dark on the dialog's white
        TextView words = (TextView) ((ViewGroup) eye.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("离屏幕太近啦，请保持距离哦", words.getText().toString());
        assertTrue(Color.luminance(words.getCurrentTextColor()) < 0.5f);
        assertFalse(player.isPlaying());

        frame(1000); // 480 px: far again (about 31 cm), but the reminder stays its 3 s
        assertTrue(eye.isShowing());
        // 3 s of looper time later, the reminder has closed on its own and the video plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(eye.isShowing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theSystemVolumeBroadcastMovesTheVolumeBar() throws Exception {
        VideoActivity activity = playing();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The stream is set to 3 and the broadcast carries the same stream and value, so the bar
        // must read 3 out of the stream's maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 3));
        // Idling the main looper delivers the broadcast to the screen's receiver before the bar is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = activity.findViewById(R.id.sb_volume_control);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(3, bar.getProgress());
    }
}
