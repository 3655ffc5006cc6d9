/*
 * Turns a call into a blocking long-chain round trip. The source is converted and sent through
 * HttpEngine, and a response slot is registered in CoreHttpDataCenter under the returned key. The
 * calling thread then waits on that slot's semaphore until the data center releases it or the
 * engine timeout passes, and the filled slot is converted back.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import cn.com.cyvonex.libs.rookieconfig.core.CoreConvert;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * core request and response adapter
 */
public final class CoreHttpAdapter<U, D> {

    private CoreConvert<U, D> mCoreConvert;

    CoreHttpAdapter(CoreConvert<U, D> convert) {
        // A null converter is rejected here, so adapter never has to check it.
        if(convert == null){
            throw new IllegalArgumentException("CoreConvert cannot be null");
        }
        mCoreConvert = convert;
    }

    D adapter(U source) throws InterruptedException, SocketTimeoutException {
        //send request
        String identifyKey = HttpEngine.getInstance().sendRequest(mCoreConvert.convertToU(source));

        CoreHttpResponse response = CoreHttpDataCenter.getInstance().insertWhenSend(identifyKey);

        //synchronize waiting for request to return
        boolean acquiredSuccess = response.getSemaphore()
                .tryAcquire(HttpEngine.getInstance().getTimeOut(),TimeUnit.SECONDS);

        //throw except when time out
        if(!acquiredSuccess){
            // With the default 10-second timeout, a reply released after 10 s arrives too late and
            // the caller gets this exception instead.
            throw new SocketTimeoutException("CoreHttpAdapter#adapter throw long chain gateway time out");
        }

        return mCoreConvert.convertToD(source, response);
    }

}
