/*
 * Three outcomes of a request; the boolean results decide whether default handling still runs.
 */
package me.lanvitia.lib.network;

import java.io.IOException;

/**
 * Result callback of a request: onError and onException return true to let the default handler
 * run, false when the callback handled the failure itself.
 */
public interface NetCallback<T> {
  void onSuccess(T t);

  boolean onError(int code, BusinessException businessException);

  boolean onException(IOException e);
}
