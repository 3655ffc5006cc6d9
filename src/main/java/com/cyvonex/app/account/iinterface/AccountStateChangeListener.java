/*
 * Callbacks around a logout, with a flag telling whether it is part of an account switch.
 */
package com.cyvonex.app.account.iinterface;

public interface AccountStateChangeListener {
    void onPreLogout();

    void onLogoutBefore(boolean isSwitch);

    void onLogoutAfter(boolean isSwitch);
}
