/*
 * Runnable that passes its fixed text to showCacheSize on the held SettingActivity when it runs.
 */
package com.cyvonex.nezha.view;

class SettingTextRunnable implements Runnable {
    private final SettingActivity activity;
    private final String text;

    public SettingTextRunnable(SettingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override public void run() {
        activity.showCacheSize(text);
    }
}
