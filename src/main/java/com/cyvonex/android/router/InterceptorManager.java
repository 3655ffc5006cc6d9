/*
 * Parks ARouter interceptor callbacks per route path so that a later call can finish them. push
 * stores a postcard and its InterceptorCallback on a stack keyed by path. resume or interrupt pops
 * the newest record for that path and calls onContinue or onInterrupt on it. One shared instance
 * holds all the stacks, and clear empties them.
 */
package com.cyvonex.android.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class InterceptorManager {

    /**
     * Records are last in, first out per path, so after two pushes for the same path, resume
     * answers the second one first.
     */
    private Map<String, Stack<InterceptorRecord>> interceptorStacks = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        public static InterceptorManager instance = new InterceptorManager();
    }

    private InterceptorManager() {
    }

    public static InterceptorManager getInstance() {
        return InstanceHolder.instance;
    }

    void clear() {
        interceptorStacks.clear();
    }

    public static class InterceptorRecord {
        public Postcard postcard;
        public InterceptorCallback callback;

        public InterceptorRecord() {
        }

        public InterceptorRecord(Postcard postcard, InterceptorCallback callback) {
            this.postcard = postcard;
            this.callback = callback;
        }
    }

    /**
     * Creates the stack on the first push for a path. A record with a null postcard or callback is
     * still stored, but when it is popped it is dropped without any call and resume or interrupt
     * returns false.
     */
    public void push(String path, InterceptorRecord record) {
        Stack<InterceptorRecord> stack = interceptorStacks.get(path);
        if (stack == null) {
            stack = new Stack<>();
            interceptorStacks.put(path, stack);
        }
        stack.push(record);
    }

    public void push(String path, Postcard postcard, InterceptorCallback callback) {
        InterceptorRecord record = new InterceptorRecord(postcard, callback);
        push(path, record);
    }

    private InterceptorRecord pop(String path) {
        Stack<InterceptorRecord> stack = interceptorStacks.get(path);
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        return stack.pop();
    }

    public boolean resume(String path) {
        InterceptorRecord record = pop(path);
        if (record == null || record.postcard == null || record.callback == null) {
            return false;
        }
        record.callback.onContinue(record.postcard);
        return true;
    }

    public boolean interrupt(String path, String msg) {
        InterceptorRecord record = pop(path);
        if (record == null || record.postcard == null || record.callback == null) {
            return false;
        }
        record.callback.onInterrupt(new RuntimeException(msg));
        return true;
    }
}
