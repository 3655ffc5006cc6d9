/*
 * Wires account logout handling into application start-up. It hands NetHelper a hook that starts
 * the controller's logout, and it registers an account listener that reacts to the pre-logout
 * event. On that event the user sees a one-button notice on the current activity; if no activity
 * is in front, the account is cleared at once. The notice's dismiss listener also clears the
 * account. Clearing the account logs out locally, routes to "/app/diverter", and asks the
 * controller to fetch an account once that route arrives. The preLogoutDialogShow flag stops a
 * second notice from opening while one is pending.
 */
package com.cyvonex.app.account.supervisor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import cn.com.cyvonex.medusa.annotation.Start;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.account.iinterface.AccountStateChangeListener;
import com.cyvonex.app.account.supervisor.controller.AccountController;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.net.helper.NetHelper;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.utils.ui.DialogHelper;
import com.cyvonex.medusa.starter.ApplicationLifecycleCallbacks;

/**
 * The after list names the starters that must run before this one.
 */
@Start(name = "LAccountSupervisor", after = {"LNet", "LFramework", "LSensor"})
public class AccountSupervisorApplicationProxy implements ApplicationLifecycleCallbacks {
    // Set when a notice is shown and cleared only in its dismiss listener. While it stays true,
    // further pre-logout events show nothing and trigger no logout.
    private boolean preLogoutDialogShow = false;

    @Override
    public void onCreate(final Application application) {
        // The network layer's pre-logout hook becomes AccountController.startLogout. That call
        // moves the state to DOING_LOGOUT and asks AccountManager to request logout, and it does
        // nothing if a logout is already pending or done.
        NetHelper.getInstance().setAccountInvoker(new NetHelper.AccountInvoker() {
            @Override
            public void preLogout() {
                AccountController.getInstance(application).startLogout();
            }
        });


        AccountStateChangeListener accountStateChangeListener = new AccountStateChangeListener() {
            @Override
            public void onPreLogout() {
                // A dialog needs an activity, so the branch depends on whether one is in front.
                Activity activity = BaseActivityLifecycle.getCurrentActivity();
                if (activity == null) {
                    // 当前没有可用的页面，直接清理账号
                    handleLogout(application);
                }else {
                    showPreLogoutDialog(activity);
                }
            }

            @Override
            public void onLogoutAfter(boolean switchAccount) {

            }

            @Override
            public void onLogoutBefore(boolean switchAccount) {

            }
        };

        AccountManager.getInstance(application).addAccountStateListener(accountStateChangeListener);

    }

    private void showPreLogoutDialog(Activity activity) {
        if (preLogoutDialogShow) {
            return;
        }
        // The application context is captured so the logout after dismissal does not use the
        // activity, which may be gone by then.
        final Context context = activity.getApplicationContext();
        preLogoutDialogShow = true;
        final DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The flag is reset before logging out so that a later pre-logout event can show a
                // new notice.
                preLogoutDialogShow = false;
                handleLogout(context);
            }
        };

        DialogHelper.showDialog(activity, null,
                activity.getString(com.cyvonex.app.account.R.string.lib_account_notice_token_error)
                , activity.getString(com.cyvonex.app.account.R.string.lib_account_ok)
                , onDismissListener
        );
    }

    // logout(false) clears the account and session unless the state is already HAS_LOGOUT.
    // fetchAccount is requested only in onArrival, so it runs after the diverter route has been
    // reached.
    private void handleLogout(final Context context) {
        AccountController.getInstance(context).logout(false);
        RouterManager.getInstance().buildPostcard("/app/diverter").navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                AccountController.getInstance(context).fetchAccount(context);
            }
        });
    }

    // The remaining lifecycle callbacks are required by the interface and do nothing here.
    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
