/*
 * Relays Orange configuration update callbacks to the held a_2 instance, passing on the group name
 * and dropping the isFromCache flag.
 */
package anet.channel.c;

import com.taobao.orange.OrangeConfigListenerV1;

/**
 * orange配置变化监听器
 *
 */
class b implements OrangeConfigListenerV1 {

    final a_2 a;

    b(a_2 configHandler) {
        this.a = configHandler;
    }

    @Override
    public void onConfigUpdate(String group, boolean isFromCache) {
        a.onConfigUpdate(group);
    }
}
