/*
 * Opens the parent app for a result while a loading view is shown, and finishes in every outcome.
 * If the app is not installed, it closes at once. On RESULT_OK with data, the "loginResult" extra
 * is parsed with Gson and passed to AccountManager. A cancel or any other outcome just closes.
 */
package com.cyvonex.nezha.login;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.view.Loading;

import cn.com.cyvonex.engine.suits.vklogincore.AccountManager;
import cn.com.cyvonex.engine.suits.vklogincore.internal.LoginResult;

/**
 * Login through the parent app: opens it, and hands the login result it returns (extra
 * "loginResult", JSON) to the account library, whose account state LoginManager observes.
 */
public class NZCyvonexLoginActivity extends BaseActivity {
    private static final String PARENT_APP = "com.cyvonex.app";
    private static final int REQUEST_LOGIN = 1001;
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown first so that closeActivity can dismiss it on every path.
        loading = Loading.showWithListener(this, new LoginBackPressListener(this));
        Intent intent = getPackageManager().getLaunchIntentForPackage(PARENT_APP);
        if (intent == null) {
            closeActivity();
            return;
        }
        // Clears FLAG_ACTIVITY_NEW_TASK, because a launch into a new task makes
        // startActivityForResult return RESULT_CANCELED at once.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or null data skips the account step but still closes.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && data != null) {
            // If the extra is missing, Gson returns null, and that null is passed on unchanged.
            LoginResult result = new Gson().fromJson(data.getStringExtra("loginResult"), LoginResult.class);
            AccountManager.INSTANCE.handleLoginResult(result);
        }
        closeActivity();
    }

    public void closeActivity() {
        if (loading != null) {
            loading.dismiss();
        }
        finish();
    }
}
