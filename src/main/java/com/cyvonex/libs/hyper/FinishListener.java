/*
 * Told by the history module to close the container once no page history is left.
 */
package com.cyvonex.libs.hyper;

public interface FinishListener {
    void onFinish();
}
