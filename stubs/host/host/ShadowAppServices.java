// Stand-in for the device's service binding (Robolectric answers a bind with no service): a Robolectric shadow of
// ContextImpl that binds the app's own services declared in its manifest as the system does. The first bind creates
// the service on the main thread and hands each connection the binder of its onBind; the last unbind destroys it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowAppServices extends ShadowContextImpl {
    private static Application app;
    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return bind(intent, connection, () -> super.bindService(intent, connection, flags));
    }

    @Override
    @Implementation
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return bind(intent, connection, () -> super.bindService(intent, flags, executor, connection));
    }

    /** An app's own declared service is started on the main thread, then bound by the host; any other goes to the host as it is. */
    private static boolean bind(Intent intent, ServiceConnection connection, BooleanSupplier hostBind) {
        ServiceInfo info = declared(intent);
        if (info == null) {
            return hostBind.getAsBoolean();
        }
        // The service is created whatever the flags say, even without BIND_AUTO_CREATE, unlike the
        // system.
        onMain(() -> {
            start(info, intent, connection);
            hostBind.getAsBoolean();
        });
        return true;
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
        onMain(() -> {
            ComponentName component = connections.remove(connection);
            if (component != null && !connections.containsValue(component)) {
                // The service is destroyed at its last unbind even if it was also started, whereas
                // the system keeps a started service running until it is stopped.
                running.remove(component).unbind().destroy();
            }
        });
    }

    private static void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    /** The app's own service that the intent names, as its manifest declares it; null for any other. */
    private static ServiceInfo declared(Intent intent) {
        Application context = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(context.getPackageName())) {
            return null;
        }
        try {
            return context.getPackageManager().getServiceInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null; // not declared: the system binds nothing either
        }
    }

    /** Creates the service on its first bind and hands the binder of its onBind to the host's binding. */
    private static void start(ServiceInfo info, Intent intent, ServiceConnection connection) {
        Application context = RuntimeEnvironment.getApplication();
        if (app != context) { // a new app (the next test): its services start afresh
            app = context;
            running.clear();
            connections.clear();
        }
        ComponentName component = intent.getComponent();
        if (!running.containsKey(component)) {
            ServiceController<? extends Service> service;
            try {
                service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (!info.processName.equals(context.getApplicationInfo().processName)) {
                // a service of another process shares this JVM: the downloader's snapshot flow (one a process)
                // stays the app side's, as the service's process has its own
                MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
            }
            running.put(component, service);
            // onBind runs once for each component, with the first intent; the system calls it
            // again for an intent that differs by filterEquals.
            shadowOf(context).setComponentNameAndServiceForBindService(component, service.get().onBind(intent));
        }
        connections.put(connection, component);
    }
}
