/*
 * Holds a text and a number so a ToastUtils.show call can run later as a Runnable.
 */
package com.cyvonex.nezha.utils;

class PlayTask implements Runnable {
    private final String text;
    private final int number;

    public PlayTask(String text, int number) {
        this.text = text;
        this.number = number;
    }

    @Override
    public void run() {
        ToastUtils.show(text, number);
    }
}
