/*
 * Logging sink for the engine: each level passes the tag and message to Logger2, then to the
 * callback if one is set.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.raptor.util.Logger2;
import com.cyvonex.seminole.ISLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SeminoleVKLog extends ISLogger {
    /**
     * May be null; each method checks it before forwarding, and Logger2 is called either way.
     */
    SeminoleCallBack callBack;
    public SeminoleVKLog(SeminoleCallBack callBack){
        super();
        this.callBack = callBack;
    }

    @Override
    public void warn(String tag, String message) {
        Logger2.warn(tag,message);
        if(callBack !=null) {
            callBack.warn(tag,message);
        }
    }

    @Override
    public void debug(String tag, String message) {
        Logger2.debug(tag,message);
        if(callBack !=null) {
            callBack.debug(tag,message);
        }
    }

    @Override
    public void error(String tag, String message) {
        Logger2.error(tag,message);
        if(callBack !=null) {
            callBack.error(tag,message);
        }
    }

    @Override
    public void info(String tag, String message) {
        Logger2.info(tag,message);
        if(callBack !=null) {
            callBack.info(tag,message);
        }
    }

    @Override
    public void verbose(String tag, String message) {
        Logger2.verbose(tag,message);
        if(callBack !=null) {
            callBack.verbose(tag,message);
        }
    }

    @Override
    public void sc(String tag, String message) {
        // Logged at info level through Logger2, but forwarded to the callback's own sc method.
        Logger2.info(tag, message);
        if(callBack !=null) {
            callBack.sc(tag,message);
        }
    }

    @Override
    public void sc1(String message) {
        // The single argument becomes the tag and the message is empty, so sc1("x") becomes
        // sc("x", "").
        sc(message, "");
    }

    /**
     * Events go only to Logger2.debug and never reach the callback; a null map throws
     * NullPointerException.
     */
    @Override
    public void event(String eventType, HashMap<String, String> param) {
        String str = "event - " + eventType+", ";
        // Pairs are appended in the map's iteration order, with no separator between pairs. For
        // example, type x with {a=1} gives "event - x, key = a value = 1".
        Iterator iterator=param.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry=(Map.Entry)iterator.next();
            str += "key = "+(String)entry.getKey()+" value = "+(String)entry.getValue();
        }
        Logger2.debug(str);
    }

}
