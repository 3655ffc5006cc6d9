/*
 * Launches an activity as a device would and saves what it shows. start reads system properties
 * for prior agreement, login, target activity, extras and timing, and builds the intent from them.
 * For each run it closes the previous run's screens and follows the chain of started activities
 * for the given seconds, launching each new one. The last activity's view tree is written as
 * indented text to screen.txt and drawn at 720 x 1280 into screen.png.
 */
package com.cyvonex.nezha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonex.nezha.testing.BackendApp;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app the way the host does and writes what the screen
 * shows under target/start. Not one of the tests: run it with
 * {@code mvn -B test-compile surefire:test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=k=v,k=v] [-Dstart.seconds=N]
 * [-Dstart.agree=true] [-Dstart.login=token,unionId,studentId,familyId] [-Dstart.times=N]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app's own environment setting (debug build): a custom host on this machine; and the display the
// picture below is drawn at (720 x 1280 px), so views the code sizes from the screen fit it
@Config(application = BackendApp.class, qualifiers = "w720dp-h1280dp-mdpi")
public class StartApp {

    /**
     * Shared by start and launch; every controller stays alive until the next run closes it.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // data the app kept from an earlier run: the agreement given (-Dstart.agree=true) and a
        // signed-in child (-Dstart.login=token,unionId,studentId,familyId, as the login screen saves it)
        if (Boolean.getBoolean("start.agree")) {
            AppPreferences.setAgree(true);
        }
        // Splitting the empty default gives one empty element, so a login is saved only when
        // exactly four comma-separated values are given.
        String[] login = System.getProperty("start.login", "").split(",");
        if (login.length == 4) {
            com.cyvonex.nezha.session.AccountHelper.saveLoginInfo(login[0], login[1], login[2], login[3]);
        }

        Intent intent;
        String name = System.getProperty("start.activity", "");
        // With no name, the launcher intent from the manifest is used; a name starting with "." is
        // relative to the package, so ".SplashActivity" becomes
        // "com.cyvonex.nezha.SplashActivity".
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        // Each pair splits at its first '=', so a value may contain '='; a pair with no '=' or an
        // empty key is skipped, which also covers the empty default.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity activity = null;
        for (int run = Integer.getInteger("start.times", 1); run > 0; run--) {
            // a start again (-Dstart.times=2): the earlier start's screens are closed, the app's data kept
            for (ActivityController<? extends Activity> screen : screens) {
                // Each earlier controller goes through pause, stop and destroy in that order; the
                // preferences written above are left as they are.
                screen.pause().stop().destroy();
            }
            screens.clear();
            activity = launch(intent);
            // start.seconds defaults to 8 s of wall time; each pass sleeps 100 ms and advances the
            // looper 500 ms, so looper time runs about five times ahead.
            long until = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
            while (System.currentTimeMillis() < until) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                // Only starts from the activity being watched are followed; an intent with no
                // component is ignored.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("started " + next.getComponent().getClassName());
                    // The new activity becomes the one watched, while the previous one stays open
                    // in screens.
                    activity = launch(next);
                }
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        // EXACTLY specs and a layout at 0,0 force the tree to 720 x 1280 px, the size the mdpi
        // qualifiers give, where one dp is one pixel.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The class runs in native graphics mode, so drawing produces real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen of " + activity.getClass().getName() + " written to " + dir.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(cls, intent).setup().visible());
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Writes one line per view: the simple class name, the id's entry name when it resolves, a
     * mark when the view is not visible, and the text of a non-empty TextView. Children follow
     * depth first, each level indented by two more spaces.
     */
    private static void dump(View v, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Only positive ids are looked up; NO_ID and other ids of zero or below have no resource
        // entry.
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v.getVisibility() != View.VISIBLE) {
            // A view that is neither visible nor gone is invisible.
            line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
