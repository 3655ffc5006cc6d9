/*
 * Runs the app's update flow against the test backend. olderApp rewrites the installed package's
 * versionCode through the shadow package manager, and that value decides whether the backend's
 * release is forced. The first test registers an installer activity and the file provider the
 * install URI needs. It then follows About, the update check, TempUpdateActivity, the download and
 * the install intent. The second test starts MainActivity at the built version and again below the
 * minimum, and checks which update screen each opens.
 */
package com.cyvonex.nezha.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.view.AboutActivity;
import com.cyvonex.nezha.view.MyFileProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The installed app is older than the stand-in's releases: 100 is below their minimum, so the update is forced. */
    private static Application olderApp(int versionCode) throws Exception {
        Application app = Backend.use();
        // Fetched with GET_SERVICES so the info carries the app's services when it is installed
        // back.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        info.versionCode = versionCode;
        // Installing the edited info replaces the app's package record, so later version lookups
        // see the lowered versionCode.
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    @Test
    public void aboutFindsTheNewVersionDownloadsItAndOffersTheInstall() throws Exception {
        Application app = olderApp(100);
        // An installer activity for the install intent to resolve to.
        ComponentName installer = new ComponentName("android.installer", "android.installer.Install");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Matches only APK content URIs, the shape of the install intent asserted at the end.
        filter.addDataType("application/vnd.android.package-archive");
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        // the host's package manager does not list the manifest's file provider: given here as declared
        ProviderInfo provider = new ProviderInfo();
        provider.authority = app.getPackageName() + ".fileprovider";
        provider.name = MyFileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.grantUriPermissions = true;
        provider.metaData = new Bundle();
        // FileProvider reads its path rules from this meta-data key, which lets it map the
        // downloaded APK to a content URI.
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);

        // the storage paths are taken once per process: this test's app storage, as the app's own start gives
        CacheDirs.packageDir = CacheDirs.resolveStorageRoot() + "/package";

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Clicking the update row starts the check; the update screen arrives asynchronously.
        about.findViewById(R.id.layout_update).performClick();
        Backend.await("the update screen", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(about).getNextStartedActivity();
        UpdateResp update = (UpdateResp) dialog.getSerializableExtra("update");
        // Update type 4 is what the backend returns for an app at versionCode 100.
        assertEquals(4, update.getData().getUpdateType());
        assertTrue(update.getData().getApk().endsWith("nezha-2.9.1.apk"));

        // Built from the intent About started, so the screen works from exactly the UpdateResp
        // that About received.
        TempUpdateActivity screen = Robolectric.buildActivity(TempUpdateActivity.class, dialog).setup().get();
        screen.findViewById(R.id.confirm_layout).performClick();
        // The install intent is started from the application context, so it is looked for on the
        // app's shadow and not the screen's.
        Backend.await("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The download must have written a non-empty file under packageDir before the install is
        // offered.
        assertTrue(new File(CacheDirs.packageDir, "nezha-2.9.1.apk").length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/nezha-2.9.1.apk"));
    }

    /** Main's check: the app as built (above the stand-in's minimum) gets the optional screen, below it the forced one. */
    @Test
    public void mainTellsTheForcedUpdateFromTheOptionalOne() throws Exception {
        Backend.use();
        // The agreement is set as accepted before MainActivity starts; the test relies on
        // MainActivity going on to its update check.
        AppPreferences.setAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await("the optional update", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TempUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Lowered only after the first screen, so the second MainActivity's check sees the older
        // version.
        olderApp(100);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await("the forced update", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(UpdateActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
