/*
 * onReceiveResponse reports the outcome of a sent item by its dataId; onReceiveDownData delivers
 * pushed data.
 */
package cn.com.cyvonex.libs.rookieconfig.core.im;

/**
 * A business's receiver of IM send results and downstream messages.
 */
public interface ImReceiver {
    void onReceiveResponse(String dataId, int errorCode, String errorMsg);

    void onReceiveDownData(String botId, String dataId, String data);
}
