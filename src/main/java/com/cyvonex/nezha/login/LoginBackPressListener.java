/*
 * Forwards a back press reported by the Loading view to closeActivity on the login activity it was
 * given.
 */
package com.cyvonex.nezha.login;

import com.cyvonex.nezha.view.Loading;

 class LoginBackPressListener implements Loading.OnBackPressListener {
    private final NZCyvonexLoginActivity activity;

    public LoginBackPressListener(NZCyvonexLoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onBackPress() {
        activity.closeActivity();
    }
}
