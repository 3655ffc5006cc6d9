package me.lanvitia.lib.network;

/**
 * Receives request, error and event records together with a tag; any of them may describe a single
 * call.
 */
public interface Tracker {
  void track(TrackRequest request, TrackError error, TrackEvent event, String tag);

  class TrackRequest {
    public String url;
    public String method;
    public String requestId;
    public int statusCode;
    public long elapsedMillis;

    public TrackRequest(String url, String method, String requestId, int statusCode,
                        long elapsedMillis) {
      this.url = url;
      this.method = method;
      this.requestId = requestId;
      this.statusCode = statusCode;
      this.elapsedMillis = elapsedMillis;
    }

  }

  /**
   * The tag field is not set by the constructor and starts as null.
   */
  class TrackError {
    public String tag;
    public String message;
    public String detail;
    public long timestamp;

    public TrackError(String message, String detail, long timestamp) {
      this.message = message;
      this.detail = detail;
      this.timestamp = timestamp;
    }
  }

  class TrackEvent {
    public long startTime;
    public String eventName;
    public String category;
    public long durationMillis;
    public long endTime;

    public TrackEvent(long startTime, String eventName, String category, long durationMillis,
                      long endTime) {
      this.startTime = startTime;
      this.eventName = eventName;
      this.category = category;
      this.durationMillis = durationMillis;
      this.endTime = endTime;
    }
  }
}
