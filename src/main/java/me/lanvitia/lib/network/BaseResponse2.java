/*
 * Holds the status code and message of a response body that Gson parses.
 */
package me.lanvitia.lib.network;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {
  /**
   * The JSON key "code" maps to the code field.
   */
  @SerializedName("code") private int code;
  /**
   * Gson fills message from the key "msg" or, failing that, from "errmsg".
   */
  @SerializedName(value = "msg", alternate = "errmsg") private String message;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
