/*
 * Static helpers for building services. They turn base URLs into host names, find the envelope
 * class in a method's annotations, and rebuild a return type so the converter parses the envelope
 * instead of the bare data.
 */
package me.lanvitia.lib.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.lanvitia.lib.network.annotation.NonRESTful;

import okhttp3.HttpUrl;

/**
 * Resolves the hosts of base URLs and the envelope types of @NonRESTful service methods.
 */
public class DnsHostResolver {

  /**
   * The host of each base URL, in order; an entry that is no URL is taken as a host already.
   */
  public static String[] resolve(String[] urls) {
    String[] hosts = new String[urls.length];
    for (int i = 0; i < urls.length; i++) {
      HttpUrl url = HttpUrl.parse(urls[i]);
      // HttpUrl.parse returns null for strings without an http or https scheme, so a bare host
      // name is kept as given. A full URL yields only its host, dropping scheme, port and path.
      hosts[i] = url == null ? urls[i] : url.host();
    }
    return hosts;
  }

  /**
   * The envelope class named by the method's @NonRESTful, or null when it has none.
   */
  public static Class<?> resolveWrapperClass(Annotation[] annotations) {
    // The first NonRESTful found wins; with no such annotation the result is null.
    for (Annotation annotation : annotations) {
      if (annotation instanceof NonRESTful) {
        return ((NonRESTful) annotation).value();
      }
    }
    return null;
  }

  public static boolean isWrapperType(Class<?> type, Class<?> wrapperType) {
    // True when type is wrapperType or a subtype of it; the argument order matters.
    return wrapperType.isAssignableFrom(type);
  }

  /**
   * Observable&lt;T&gt; becomes Observable&lt;Wrapper&lt;T&gt;&gt;, the type the converter parses.
   */
  public static Type resolveResponseType(Type type, Class<?> wrapperClass) {
    // The cast needs a parameterized return type; a raw Observable throws ClassCastException.
    ParameterizedType observableType = (ParameterizedType) type;
    // For Observable<User>, this is User.
    Type dataType = observableType.getActualTypeArguments()[0];
    Type wrapped = new ParameterizedTypeImpl(new Type[] {dataType}, wrapperClass);
    // The raw type is taken from the input, so any one-argument container works here, not only
    // Observable.
    return new ParameterizedTypeImpl(new Type[] {wrapped}, (Class) observableType.getRawType());
  }
}
