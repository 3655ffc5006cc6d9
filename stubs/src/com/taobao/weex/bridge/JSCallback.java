// Stand-in for the Weex SDK: the callback a module method answers a page through.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
