package com.cyvonex.medusa;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cyvonex.medusa.annotation.Start;

import com.cyvonex.medusa.process.ProcessUtils;
import com.cyvonex.medusa.starter.ApplicationLifecycleCallbacks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of API implementations plus application lifecycle callbacks that are dispatched only in
 * the processes each callback names.
 */
public class ModuleManager {
    private static final String TAG = "Module";

    /**
     * Keyed by API interface; getApi proxies look up this map on every call, so later
     * registrations take effect on proxies created earlier.
     */
    private static Map<Class, Object> implementations = new ConcurrentHashMap<>();

    /**
     * Kept in registration order, which is also the dispatch order for every lifecycle event.
     */
    private static LinkedList<ApplicationLifecycleCallbacks> callbacks = new LinkedList<>();
    private static Map<ApplicationLifecycleCallbacks, String[]> callbackProcesses = new ConcurrentHashMap<>();
    private static String currentProcessName = "";
    private static String packageName = "";

    static {
        initialize();
    }

    /**
     * Registers the @Start proxies of the app by class name, in an order that keeps each one's
     * after/before (LNymph, then LNet, then LAccountSupervisor); a class not in the build is skipped.
     */
    private static void initialize() {
        String[] starters = {
                "com.cyvonex.app.nymph.NymphApplicationProxy",
                "com.cyvonex.app.net.NetApplicationProxy",
                "com.cyvonex.app.account.supervisor.AccountSupervisorApplicationProxy",
                "com.cyvonex.appengine.vklog.AELogMedusa",
        };
        for (String starter : starters) {
            registerCallback(starter, processesOf(starter));
        }
    }

    /**
     * The processes named by the class's @Start, or null (main process) when it has none.
     */
    private static String[] processesOf(String className) {
        try {
            Start start = Class.forName(className).getAnnotation(Start.class);
            return start == null ? null : start.process();
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * @apiNote registry one lifecycle callback class to manager
     * @param className lifecycle callback class name
     * @param processNames processes the callback is dispatched in
     */
    private static void registerCallback(String className, String[] processNames) {
        // A null or empty class name is silently ignored.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // Needs a public no-argument constructor; any reflection failure is printed and the
            // class is skipped.
            Object obj = Class.forName(className).getConstructor().newInstance();
            if (obj instanceof ApplicationLifecycleCallbacks) {
                ModuleManager.callbacks.add((ApplicationLifecycleCallbacks)obj);
                // A null or empty process list means main process only, per isProcessAllowed.
                ModuleManager.callbackProcesses.put((ApplicationLifecycleCallbacks)obj, processNames);
            } else {
                Log.i("medusa", "register fialed, class name: " + className + "should implements ApplicationLifecycleCallbacks.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before the other dispatch methods: until it sets the process and package names,
     * both stay empty and isMainProcess compares two empty strings.
     */
    public static void dispatchCreate(Application application) {
        currentProcessName = ProcessUtils.getCurrentProcessName(application);
        packageName = application.getPackageName();
        for (ApplicationLifecycleCallbacks cb : callbacks) {
            if(isProcessAllowed(callbackProcesses.get(cb))) {
                cb.onCreate(application);
            }
        }
    }

    public static void dispatchConfigurationChanged(Configuration newConfig) {
        for (ApplicationLifecycleCallbacks cb : callbacks) {
            if(isProcessAllowed(callbackProcesses.get(cb))) {
                cb.onConfigurationChanged(newConfig);
            }
        }
    }

    public static void dispatchLowMemory() {
        for (ApplicationLifecycleCallbacks cb : callbacks) {
            if(isProcessAllowed(callbackProcesses.get(cb))) {
                cb.onLowMemory();
            }
        }
    }

    public static void dispatchTrimMemory(int level) {
        for (ApplicationLifecycleCallbacks cb : callbacks) {
            if(isProcessAllowed(callbackProcesses.get(cb))) {
                cb.onTrimMemory(level);
            }
        }
    }

    /**
     * An empty entry in the list stands for the main process; any other entry is a suffix matched
     * as "package:entry" against the current process name.
     */
    private static boolean isProcessAllowed(String[] allowedProcessNames) {
        boolean isMainProcess = isMainProcess();
        if(allowedProcessNames == null || allowedProcessNames.length <= 0) {
            return isMainProcess;
        }
        for (String allowedProcessName : allowedProcessNames) {
            if((TextUtils.isEmpty(allowedProcessName) && isMainProcess) ||
                    TextUtils.equals(packageName + ":" + allowedProcessName, currentProcessName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess() {
        return TextUtils.equals(currentProcessName, packageName);
    }

    /**
     * @apiNote registry one implementation class to manager
     * @param api class of the api interface
     * @param implement implementation instance
     */
    public static void registerImplementation(Class api, Object implement) {
        if (implement == null) {
            throw new IllegalArgumentException("implement can`t be null");
        }

        Object o = implementations.get(api);
        // Re-registering an equal instance is allowed; a different one for the same API throws
        // instead of replacing it.
        if (o != null && !o.equals(implement)) {
            throw new IllegalStateException(api.getName() + "`s implement already had one, can`t register for another");
        }
        implementations.put(api, implement);


    }

    /**
     * @apiNote unregister implementation by Class of api interface
     *
     * @param api class of the api interface
     */
    public static void unregisterImplementation(Class api) {
        if (implementations.containsKey(api)) {
            implementations.remove(api);
        }
    }

    /**
     * @apiNote check if the api has implementation
     * @param api class of the api interface
     * @return true if has implementation
     */
    public static boolean hasImplementation(Class api) {
        return implementations.containsKey(api);
    }

    /**
     * get implementation
     * @param api class of the api interface
     * @param <T> type of the api interface
     * @return if invoked the api interface methods, will call the implementation method if has one
     */
    public static <T> T getApi(final Class<T> api) {
        // Proxy.newProxyInstance only accepts interfaces, so classes are rejected up front.
        if (!api.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                // The lookup uses the declaring class, so a method inherited from a
                // super-interface resolves to that super-interface's implementation, not to the
                // api passed in.
                Object implement = implementations.get(method.getDeclaringClass());
                if (implement != null) {
                    Object obj = method.invoke(implement, objects);
                    return obj;
                } else {
                    // With no implementation the call returns null, which fails with a
                    // NullPointerException for methods returning primitives.
                    Log.w(TAG, "invoke: "+method.getName()+" can`t find implement");
                }
                return null;
            }
        });
    }
}
