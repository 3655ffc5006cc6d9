/*
 * Startup hook that ties account events to log uploading. On application create it registers
 * listeners with the account manager, and after login, sign-up, account check or logout it hands
 * the current parent id to the log upload manager. That manager rebuilds its uploader only when
 * the id differs from the one it holds, so repeated events for the same account change nothing.
 * The memory and configuration callbacks do nothing.
 */
package com.cyvonex.app.nymph;

import android.app.Application;
import android.content.res.Configuration;

import cn.com.cyvonex.medusa.annotation.Start;

import com.cyvonex.app.account.iinterface.AccountStateChangeListener;
import com.cyvonex.app.account.iinterface.CheckAndGetAccountListener;
import com.cyvonex.app.account.iinterface.LoginResultListener;
import com.cyvonex.app.account.iinterface.SignUpResultListener;
import com.cyvonex.app.nymph.manager.LogUploadManager;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.medusa.starter.ApplicationLifecycleCallbacks;

@Start(name = "LNymph")
public class NymphApplicationProxy implements ApplicationLifecycleCallbacks {
    @Override
    public void onCreate(final Application app) {
        // The request code and message are ignored: the id is read fresh from the account manager
        // after every result, whether or not login succeeded. The first such call also creates the
        // log upload manager, which registers its network receiver.
        AccountManager.getInstance(app).addLoginListener(new LoginResultListener() {
            @Override
            public void onResult(int requestCode, String bizMsg) {
                LogUploadManager.getInstance().onUserIdChanged(
                        AccountManager.getInstance(app).getParentId()
                );
            }
        });
        AccountManager.getInstance(app).addSignUpListener(new SignUpResultListener() {
            @Override
            public void onResult(int requestCode, String bizMsg) {
                LogUploadManager.getInstance().onUserIdChanged(
                        AccountManager.getInstance(app).getParentId()
                );
            }
        });
        AccountManager.getInstance(app).addCheckAccountListener(new CheckAndGetAccountListener() {
            @Override
            public void onResult(int requestCode) {
                LogUploadManager.getInstance().onUserIdChanged(
                        AccountManager.getInstance(app).getParentId()
                );
            }
        });
        // Only onLogoutAfter acts, reading the id once logout has finished; its success flag is
        // not checked.
        AccountManager.getInstance(app).addAccountStateListener(new AccountStateChangeListener() {
            @Override
            public void onPreLogout() {

            }

            @Override
            public void onLogoutBefore(boolean success) {

            }

            @Override
            public void onLogoutAfter(boolean success) {

                LogUploadManager.getInstance().onUserIdChanged(
                        AccountManager.getInstance(app).getParentId()
                );

            }
        });
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }
}
