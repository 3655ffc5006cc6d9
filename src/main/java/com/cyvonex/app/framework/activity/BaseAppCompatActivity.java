/*
 * AppCompat counterpart of BaseActivity with the same router injection, content-view wrapping and
 * BaseActivityLifecycle notifications. It also logs each lifecycle step and keeps a flag that
 * records whether onDestroy has run. The lifecycle logs go through DebugLog, so they appear only
 * when its switch is on.
 */
package com.cyvonex.app.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.framework.view.DispatchDrawWrapView;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Taken from the runtime class, so a subclass named MainActivity logs under
     * "cyvonex_MainActivity".
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Reset to false in onCreate and set true in onDestroy; subclasses read it through
     * wasDestroyed.
     */
    private boolean destroyed = false;

    private DispatchDrawWrapView.DispatchDrawEndListener drawEndListener = new DispatchDrawWrapView.DispatchDrawEndListener() {
        @Override
        public void onDispatchDrawEnd() {
            BaseActivityLifecycle.onRootViewDispatchDrawEnd(BaseAppCompatActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(tag, "onCreate");
        RouterManager.getInstance().inject(this);
        destroyed = false;
        BaseActivityLifecycle.onActivityCreated(this);
    }

    @Override
    public void setContentView(int id) {
        // Same inflate-then-wrap path as BaseActivity: the layout is inflated without a parent and
        // handed to the single-view overload, which wraps it.
        setContentView(getLayoutInflater().inflate(id,null,false));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(
                DispatchDrawWrapView.DispatchDrawWrapHelper.wrap(view, drawEndListener)
        );
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(
                DispatchDrawWrapView.DispatchDrawWrapHelper.wrap(view, drawEndListener), params
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.debug(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug(tag, "onResume");
        BaseActivityLifecycle.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.debug(tag, "onPause");
        BaseActivityLifecycle.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.debug(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug(tag, "onDestroy");
        // Set after super.onDestroy, so code running inside the platform's destroy still sees
        // false, while lifecycle listeners notified next already see true.
        destroyed = true;
        BaseActivityLifecycle.onActivityDestroyed(this);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivityLifecycle.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * True once onDestroy has run on this instance.
     */
    protected boolean wasDestroyed() {
        return destroyed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BaseActivityLifecycle.onWindowFocusChanged(this, hasFocus);
    }

}
