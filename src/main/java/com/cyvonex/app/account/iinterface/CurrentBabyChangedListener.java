/*
 * Callback receiving the old and the new id when the current baby changes.
 */
package com.cyvonex.app.account.iinterface;

public interface CurrentBabyChangedListener {
    void onCurrentBabyChanged(String oldId, String newId);
}
