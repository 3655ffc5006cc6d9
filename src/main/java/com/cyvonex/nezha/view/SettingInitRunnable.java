/*
 * Runnable that calls calculateCacheSize on the SettingActivity given at construction.
 */
package com.cyvonex.nezha.view;

class SettingInitRunnable implements Runnable {
    private final SettingActivity activity;

    public SettingInitRunnable(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override public void run() {
        activity.calculateCacheSize();
    }
}
