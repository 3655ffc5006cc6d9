// Stand-in for Taobao anet: the network SDK's Orange config handler; keeps the latest values of each group it is told of.
package anet.channel.c;

import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class a_2 {

    private final Map<String, Map<String, String>> groups = new ConcurrentHashMap<>();

    void onConfigUpdate(String group) {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(group);
        if (configs == null) {
            groups.remove(group);
        } else {
            groups.put(group, configs);
        }
    }
}
