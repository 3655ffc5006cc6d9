// Stand-in for Taobao Orange: told that a group changed and whether the values came from the cache.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String group, boolean isFromCache);
}
