/*
 * Declares a Retrofit download of a full URL whose body is streamed rather than read into memory,
 * delivered as an Observable.
 */
package me.lanvitia.lib.network;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileService {
  @Streaming @GET Observable<ResponseBody> download(@Url String url);
}
