package me.lanvitia.lib.network;

/**
 * Receives the request, its details and the response of one call together with the failure
 * message, if any; details and response may be null.
 */
public interface Tracker {
  void track(TrackRequest request, TrackRequestDetail requestDetail, TrackResponse response, String exception);

  class TrackRequest {
    public String method;
    public String url;
    public String protocol;
    public int statusCode;
    public long elapsedMillis;

    public TrackRequest(String method, String url, String protocol, int statusCode,
                        long elapsedMillis) {
      this.method = method;
      this.url = url;
      this.protocol = protocol;
      this.statusCode = statusCode;
      this.elapsedMillis = elapsedMillis;
    }

  }

  /**
   * The parameters field is not set by the constructor and starts as null.
   */
  class TrackRequestDetail {
    public String headers;
    public String parameters;
    public String contentType;
    public long contentLength;

    public TrackRequestDetail(String headers, String contentType, long contentLength) {
      this.headers = headers;
      this.contentType = contentType;
      this.contentLength = contentLength;
    }
  }

  class TrackResponse {
    public long contentLength;
    public String contentType;
    public String headers;
    public long requestTime;
    public long responseTime;

    public TrackResponse(long contentLength, String contentType, String headers, long requestTime,
                         long responseTime) {
      this.contentLength = contentLength;
      this.contentType = contentType;
      this.headers = headers;
      this.requestTime = requestTime;
      this.responseTime = responseTime;
    }
  }
}
