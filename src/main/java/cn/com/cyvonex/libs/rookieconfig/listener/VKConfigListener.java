/*
 * Receives the group's name and its key-value configs after each update.
 */
package cn.com.cyvonex.libs.rookieconfig.listener;

import java.util.Map;

/**
 * Told the values of a config group after it was updated.
 */
public interface VKConfigListener {
    void onConfigUpdate(String groupName, Map<String, String> configs);
}
