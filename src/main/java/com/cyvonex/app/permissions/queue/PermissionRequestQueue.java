/*
 * Holds permission requests in arrival order and keeps one result listener per request. Enqueuing
 * starts the request activity, which can read the head request through getCurrentRequest. When a
 * result comes back as granted, denied or never-ask-again, the matching listener method runs and
 * the request is dropped from both the list and the map.
 */
package com.cyvonex.app.permissions.queue;

import android.content.Context;
import android.content.Intent;

import com.cyvonex.app.permissions.activity.PermissionRequestActivity;
import com.cyvonex.app.permissions.iinterface.OnRequestPermissionResult;
import com.cyvonex.app.permissions.model.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequestQueue {
    private static PermissionRequestQueue instance;

    /**
     * Arrival order is kept; the head is what getCurrentRequest returns.
     */
    private List<PermissionRequest> pendingRequests = new ArrayList<>();

    /**
     * Keyed by the request object; a null listener may be stored, and it is skipped when results
     * arrive.
     */
    private Map<PermissionRequest, OnRequestPermissionResult> resultCallbacks = new HashMap<>();

    public static PermissionRequestQueue getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestQueue.class) {
                if (instance == null) {
                    instance = new PermissionRequestQueue();
                }
            }
        }
        return instance;
    }

    public void enqueueRequest(Context context, PermissionRequest request, OnRequestPermissionResult resultListener) {
        if (request == null) {
            return;
        }

        // The duplicate check is by identity, so a separate request object with the same
        // permissions is queued again, while the same object enqueued twice is ignored and its
        // second listener dropped.
        for (PermissionRequest pendingRequest : pendingRequests) {
            if (pendingRequest == request) {
                return;
            }
        }

        pendingRequests.add(request);
        resultCallbacks.put(request, resultListener);

        // The activity is started on every successful enqueue, even while earlier requests are
        // still pending.
        startRequestActivity(context);
    }

    public PermissionRequest getCurrentRequest() {
        if (pendingRequests.size() == 0) {
            return null;
        }
        return pendingRequests.get(0);
    }

    public int getPendingCount() {
        return pendingRequests.size();
    }

    private void startRequestActivity(Context context) {
        if (pendingRequests.size() == 0) {
            return;
        }

        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        Intent intent = new Intent(context.getApplicationContext(), PermissionRequestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    public void onPermissionGranted(PermissionRequest request) {
        // The listener runs before removal, so during the callback the request is still in the
        // list and still counted by getPendingCount; the denied and never-ask-again handlers keep
        // the same order.
        OnRequestPermissionResult listenr = resultCallbacks.get(request);
        if (listenr != null) {
            listenr.onPermissionRequestSuccess();
        }
        resultCallbacks.remove(request);
        pendingRequests.remove(request);
    }

    public void onPermissionDenied(PermissionRequest request) {
        OnRequestPermissionResult listener = resultCallbacks.get(request);
        if (listener != null) {
            listener.onPermissionRequestDenied();
        }
        resultCallbacks.remove(request);
        pendingRequests.remove(request);
    }

    public void onPermissionNeverAskAgain(PermissionRequest request) {
        OnRequestPermissionResult listener = resultCallbacks.get(request);
        if (listener != null) {
            listener.onPermissionRequestNeverAskAgain();
        }
        resultCallbacks.remove(request);
        pendingRequests.remove(request);
    }
}
