/*
 * The app implements this to receive each EmasInfo that the channel reports.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

public interface EmasListener {
    void onReceiverEvent(EmasInfo emasInfo);
}
