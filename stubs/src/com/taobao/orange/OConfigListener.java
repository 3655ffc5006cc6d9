// Stand-in for Taobao Orange: told the new values of a group after an update.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String group, Map<String, String> args);
}
