// Stand-in for the device's app start (Robolectric creates a content provider only when it is first resolved): a
// Robolectric shadow of Instrumentation that creates the providers the app's manifest declares before the
// application's onCreate, as the system does when it starts the app's process; and the device's id
// (Settings.Secure.ANDROID_ID), which a device has before any app starts: 64 random bits in hex.
package host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.security.SecureRandom;

@Implements(android.app.Instrumentation.class)
public class ShadowAppStart extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        // A new ID is made at each app start, where a device keeps the same one across starts of
        // the app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        app.onCreate();
    }
}
