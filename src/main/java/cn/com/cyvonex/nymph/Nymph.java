package cn.com.cyvonex.nymph;

import cn.com.cyvonex.log.LogStore;
import cn.com.cyvonex.log.Message;

/**
 * Thin facade that builds a LogStore from the given builder and forwards write and seal; the
 * result of write is discarded.
 */
public class Nymph {

    private LogStore logStore;

    public Nymph(LogStore.Builder builder) {
        this.logStore = builder.build();
    }

    public void write(Message message) {
        logStore.write(message);
    }

    public void seal(){
        logStore.seal();
    }
}
