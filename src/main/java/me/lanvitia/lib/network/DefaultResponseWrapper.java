/*
 * Adds the data field to the code and message of BaseResponse2; isOk compares the inherited code
 * with 0.
 */
package me.lanvitia.lib.network;

/**
 * The default envelope: {code, msg, data}; code 0 means success.
 */
public class DefaultResponseWrapper<T> extends BaseResponse2 implements ResponseWrapper<T> {
  private T data;

  @Override public boolean isOk() {
    return getCode() == 0;
  }

  @Override public T getData() {
    return data;
  }
}
