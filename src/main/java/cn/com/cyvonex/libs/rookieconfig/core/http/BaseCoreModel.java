package cn.com.cyvonex.libs.rookieconfig.core.http;

import java.io.Serializable;
import java.util.concurrent.Semaphore;

/**
 * Base for the long-chain request and response models; the semaphore and exception are transient
 * so Gson and serialization leave them out of the JSON.
 */
public abstract class BaseCoreModel implements Serializable {

    private transient Exception exception;

    /**
     * thread-safe waiting for success or failed status
     */
    private transient Semaphore mSemaphore = new Semaphore(1);

    /**
     * The permit is taken at construction, so the first tryAcquire by a waiter blocks until a
     * response handler releases it.
     */
    BaseCoreModel() {
        //Take the only permit so that waiters block until the response releases it.
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    Semaphore getSemaphore() {
        return mSemaphore;
    }

    public Exception getException() {
        return exception;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }


    //make sure all the model has been set correctly
    public abstract void ensureSafe();


    String toJsonString() {
        return HttpEngine.getInstance().getGson().toJson(this);
    }

}
