/*
 * Process-wide singleton that holds what the long-chain path reads: a Gson instance for
 * serialization, the wait timeout in seconds (default 10), the route flags and the active
 * ChainMonitor. sendRequest serializes a CoreHttpRequest to JSON bytes, wraps it in a
 * VKChannelMessage with business id API_GATEWAY, and returns the key CoreHttpAdapter uses to find
 * the reply. initEngine sets the timeout and passes the ChainStrategy to SmartSelector.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;
import cn.com.cyvonex.libs.rookieconfig.RookieConstants;
import cn.com.cyvonex.libs.rookieconfig.core.BaseEngine;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessage;

import com.google.gson.Gson;

public final class HttpEngine extends BaseEngine {

    private  Gson gson;

    private static HttpEngine INSTANCE = new HttpEngine();

    /**
     * enable long chain send request
     */
    private boolean enable;

    /**
     * only enable http chain
     */
    private boolean onlyEnableHttp;

    /**
     * only enable long chain
     */
    private boolean onlyEnableLongChain;


    private int mTimeOut;

    /**
     * whether the long chain has been initialized successfully
     */
    private boolean initSuccess;


    private ChainMonitor chainMonitor;

    public static HttpEngine getInstance() {
        return INSTANCE;
    }


    private HttpEngine() {
        gson = new Gson();
        mTimeOut = 10;
        initSuccess = false;
        chainMonitor = new DefaultChainMonitor();
    }

    public void initEngine(int timeOutSeconds,ChainStrategy strategy) {
        setTimeOut(timeOutSeconds);
        setChainStrategy(strategy);
    }

    public void setChainMonitor(ChainMonitor chainMonitor){
        this.chainMonitor = chainMonitor;
    }

    public  ChainMonitor getChainMonitor(){return  chainMonitor;}

    public String sendRequest(CoreHttpRequest req) {

        // userId is inherited from BaseEngine; the JSON text is encoded with the platform default
        // charset.
        VKChannelMessage message = new VKChannelMessage(userId,
                RookieConstants.lafEnvironment, req.toJsonString().getBytes(),"");

        message.businessId = "API_GATEWAY";

        return RookieConfigHolder.getInstance().sendRequest(message);
    }

    public int getTimeOut() {
        return mTimeOut;
    }

    public int getTimeOutMillis(){
        // Seconds to milliseconds, e.g. 10 → 10000; LongChainInterceptor records this value as the
        // cost of a failed attempt.
        return mTimeOut * 1000;
    }

    public void setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
    }

    /**
     * The long chain counts as usable only when it is both switched on and initialized; if either
     * flag is false, LongChainInterceptor sends every request over plain HTTP.
     */
    public boolean enableLongChain() {
        return enable && initSuccess;
    }

    public void setEnableLongChain(boolean enable){
        this.enable = enable;
    }

    /**
     * init success
     */
    public void setInitSuccess(boolean success){
        this.initSuccess = success;
    }

    /**
     * use only http chain
     */
    public void setOnlyEnableHttp(boolean enable) {
        this.onlyEnableHttp = enable;
    }

    /**
     * is use http only
     */
    public boolean onlyEnableHttp() {
        return onlyEnableHttp;
    }


    /**
     * use only long chain
     */
    public void setOnlyEnableLongChain(boolean enable){

        this.onlyEnableLongChain = enable;
    }

    /**
     * only use long chain
     */
    public boolean onlyEnableLongChain(){
        return onlyEnableLongChain;
    }

    public Gson getGson() {
        return gson;
    }

    private void setChainStrategy(ChainStrategy strategy) {
        SmartSelector.getInstance().setChainStrategy(strategy);
    }



}
