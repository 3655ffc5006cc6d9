package com.cyvonex.nezha.view;

/**
 * Carries a ready cache-size string to SettingActivity.showCacheSize.
 */
class SettingTextRunnable implements Runnable {
    private final SettingActivity activity;
    private final String text;

    public SettingTextRunnable(SettingActivity settingActivity, String str) {
        activity = settingActivity;
        text = str;
    }

    @Override public void run() {
        activity.showCacheSize(text);
    }
}
