/*
 * Base Activity that reports its lifecycle events to BaseActivityLifecycle and wraps every content
 * view, so the lifecycle helper also hears when the root view finishes a draw pass. Each callback
 * calls super first and then notifies the helper, and onCreate also runs router injection on the
 * activity.
 */
package com.cyvonex.app.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.framework.view.DispatchDrawWrapView;

public class BaseActivity extends Activity {


    /**
     * Passes the wrapper's draw-end callback on to BaseActivityLifecycle with this activity as the
     * argument; one listener instance is reused for every setContentView call.
     */
    private DispatchDrawWrapView.DispatchDrawEndListener drawEndListener = new DispatchDrawWrapView.DispatchDrawEndListener() {
        @Override
        public void onDispatchDrawEnd() {
            BaseActivityLifecycle.onRootViewDispatchDrawEnd(BaseActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after the platform onCreate and before the lifecycle helper is told the
        // activity was created.
        RouterManager.getInstance().inject(this);
        BaseActivityLifecycle.onActivityCreated(this);
    }

    @Override
    public void setContentView(int id) {
        // Inflating with a null root drops the XML root's layout_ attributes; the view is then
        // sent through the single-view overload, which wraps it.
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
    protected void onResume() {
        super.onResume();
        BaseActivityLifecycle.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseActivityLifecycle.onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivityLifecycle.onActivityDestroyed(this);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only after super, so the platform's own handling runs first.
        BaseActivityLifecycle.dispatchActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BaseActivityLifecycle.onWindowFocusChanged(this, hasFocus);
    }

}
