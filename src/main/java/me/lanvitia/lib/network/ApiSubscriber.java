/*
 * Turns RxJava subscriber events into network callbacks: each item goes to onSuccess, and each
 * error is sorted by type into I/O, HTTP, business or unknown handling. The NetCallback hooks
 * onException and onError act as filters; the matching abstract handler runs only when the hook
 * returns true. Completion is not reported.
 */
package me.lanvitia.lib.network;

import java.io.IOException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> implements NetCallback<T> {

  public final static int STATUS_OK = 200;

  @Override public final void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    if (e instanceof IOException) {
      IOException ioException = (IOException) e;
      if (onException(ioException)) {
        onIoError(ioException);
      }
    } else if (e instanceof HttpException) {
      HttpException httpException = (HttpException) e;
      try {
        // Building the BusinessException from the HTTP error can throw IOException itself, and
        // that failure is then reported as an unknown error.
        BusinessException businessException = new BusinessException(httpException);
        if (onError(httpException.code(), businessException)) {
          onBusinessError(httpException.code(), businessException);
        }
      } catch (IOException e1) {
        onUnknownError(e1);
      }
    } else if (e instanceof BusinessException) {
      BusinessException businessException = (BusinessException) e;
      // A BusinessException thrown directly has no HTTP status of its own, so STATUS_OK, 200, is
      // passed as its code.
      if (onError(STATUS_OK, businessException)) {
        onBusinessError(STATUS_OK, businessException);
      }
    } else {
      onUnknownError(e);
    }
  }

  @Override public void onNext(T t) {
    onSuccess(t);
  }

  protected abstract void onBusinessError(int code, BusinessException businessException);

  protected abstract void onIoError(IOException e);

  protected abstract void onUnknownError(Throwable exception);

}
