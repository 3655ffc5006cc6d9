/*
 * Accessors for the success flag, code, message and payload.
 */
package me.lanvitia.lib.network;

/**
 * The envelope a non-RESTful API wraps its data in.
 */
public interface ResponseWrapper<T> {
  boolean isOk();

  int getCode();

  String getMessage();

  T getData();
}
