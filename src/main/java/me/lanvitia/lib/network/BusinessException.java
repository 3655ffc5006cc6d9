/*
 * Runtime exception that carries a numeric code and a message. It is built either directly or from
 * a Retrofit HttpException.
 */
package me.lanvitia.lib.network;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A failure the server reported: the envelope's code and message, or those of an HTTP error body.
 */
public class BusinessException extends RuntimeException {
  private final int code;
  private final String message;

  public BusinessException(int code, String message) {
    super(message);
    this.code = code;
    this.message = message;
  }

  /**
   * Reads the code and message from the error body; without one, the HTTP status stands for both.
   */
  public BusinessException(HttpException httpException) throws IOException {
    super(httpException.message());
    // response() may be null, which then counts as having no error body.
    ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
    BaseResponse2 response;
    try {
      // errorBody.string() consumes the body and can throw IOException, hence the throws clause.
      // Gson returns null for an empty body, so empty input falls through to the HTTP fallback.
      response = errorBody == null ? null : new Gson().fromJson(errorBody.string(), BaseResponse2.class);
    } catch (JsonParseException e) {
      response = null;
    }
    if (response != null) {
      this.code = response.getCode();
      this.message = response.getMessage();
    } else {
      // For example, a 502 with an empty body gives code 502 and the HTTP reason as the message.
      this.code = httpException.code();
      this.message = httpException.message();
    }
  }

  public int getCode() {
    return code;
  }

  /**
   * Overridden so the parsed message wins over the text passed to super.
   */
  @Override public String getMessage() {
    return message;
  }
}
