// Stand-in for Taobao ACCS: an in-process channel with no push server: binds are answered here and routed to the app's services; sends get "no network" (-13) acks, as no channel server can be reached.
package com.taobao.accs;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.base.TaoBaseService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    static final int CODE_OK = 200;
    static final int CODE_NO_NETWORK = -13;
    /** the time a send takes to be acknowledged */
    static final long ACK_DELAY_MILLIS = 20;
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static volatile Application application;

    private final AccsClientConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TaoBaseService> services = new ConcurrentHashMap<>();
    private volatile IAppReceiver receiver;
    private volatile String userId;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    /**
     * Ignored here: with no server there is no environment to choose, while the SDK switches
     * between its server environments.
     */
    public static void setEnvironment(Context context, int env) {
    }

    public static synchronized void init(Application app, AccsClientConfig config) {
        application = app;
        if (!CLIENTS.containsKey(config.tag)) {
            CLIENTS.put(config.tag, new ACCSClient(config));
        }
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) {
            throw new AccsException("client of tag " + tag + " not initialized");
        }
        return client;
    }

    public void bindApp(String tag, final IAppReceiver appReceiver) {
        this.receiver = appReceiver;
        handler.post(() -> appReceiver.onBindApp(CODE_OK));
    }

    public void bindUser(final String userToken) {
        this.userId = userToken;
        final IAppReceiver r = receiver;
        if (r != null) {
            handler.post(() -> r.onBindUser(userToken, CODE_OK));
        }
    }

    public void unbindUser() {
        this.userId = null;
        final IAppReceiver r = receiver;
        if (r != null) {
            handler.post(() -> r.onUnbindUser(CODE_OK));
        }
    }

    public void bindService(final String serviceId) {
        handler.post(() -> {
            TaoBaseService service = serviceOf(serviceId);
            if (service != null) {
                service.onBind(serviceId, CODE_OK, new TaoBaseService.ExtraInfo());
            }
        });
    }

    public void unbindService(final String serviceId) {
        handler.post(() -> {
            TaoBaseService service = serviceOf(serviceId);
            if (service != null) {
                service.onUnbind(serviceId, CODE_OK, new TaoBaseService.ExtraInfo());
            }
        });
    }

    public String sendData(ACCSManager.AccsRequest request) {
        return send(request);
    }

    public String sendRequest(ACCSManager.AccsRequest request) {
        return send(request);
    }

    public String sendPushResponse(ACCSManager.AccsRequest request, TaoBaseService.ExtraInfo extraInfo) {
        return send(request);
    }

    private String send(final ACCSManager.AccsRequest request) {
        final String dataId = request.dataId == null || request.dataId.isEmpty()
                ? UUID.randomUUID().toString() : request.dataId;
        handler.postDelayed(() -> {
            TaoBaseService service = serviceOf(request.serviceId);
            if (service != null) {
                service.onSendData(dataId, request.userId, CODE_NO_NETWORK, new TaoBaseService.ExtraInfo());
            } else if (receiver != null) {
                receiver.onSendData(dataId, CODE_NO_NETWORK);
            }
        }, ACK_DELAY_MILLIS);
        return dataId;
    }

    /**
     * The service the app's receiver routes the id to, created once.
     */
    private TaoBaseService serviceOf(String serviceId) {
        IAppReceiver r = receiver;
        if (r == null || serviceId == null) {
            return null;
        }
        TaoBaseService service = services.get(serviceId);
        if (service != null) {
            return service;
        }
        String className = r.getService(serviceId);
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            Object created = Class.forName(className).getConstructor().newInstance();
            if (created instanceof TaoBaseService) {
                services.put(serviceId, (TaoBaseService) created);
                return (TaoBaseService) created;
            }
        } catch (Exception | LinkageError e) {
            // a service not in this build: the message is dropped, as ACCS drops it
        }
        return null;
    }
}
