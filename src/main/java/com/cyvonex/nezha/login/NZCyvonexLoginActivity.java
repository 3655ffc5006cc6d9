package com.cyvonex.nezha.login;

import android.content.Intent;
import android.os.Bundle;

import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.view.Loading;

/**
 * Login through the parent app: opens the installed parent app and waits under a loading dialog;
 * the account library reports the login to LoginManager. Back on the dialog closes this screen.
 */
public class NZCyvonexLoginActivity extends BaseActivity {

    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = Loading.showWithListener(this, new LoginBackPressListener(this));
        Intent parentApp = getPackageManager().getLaunchIntentForPackage("com.cyvonex.app");
        if (parentApp == null) {
            closeActivity();
            return;
        }
        startActivity(parentApp);
    }

    public void closeActivity() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        finish();
    }
}
