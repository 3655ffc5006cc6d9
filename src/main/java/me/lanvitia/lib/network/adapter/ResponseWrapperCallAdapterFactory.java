/*
 * Turns Retrofit methods that return Observable into streams of the wrapper's payload, when
 * DnsHostResolver.resolveWrapperClass finds a wrapper class in the method's annotations. The next
 * adapter parses the body as the wrapper type, and each emitted wrapper is either unwrapped to its
 * data or turned into a BusinessException. Methods with no such class, or not returning
 * Observable, are left to other factories.
 */
package me.lanvitia.lib.network.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import me.lanvitia.lib.network.BusinessException;
import me.lanvitia.lib.network.DefaultResponseWrapper;
import me.lanvitia.lib.network.ResponseWrapper;
import me.lanvitia.lib.network.DnsHostResolver;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class ResponseWrapperCallAdapterFactory extends CallAdapter.Factory {
    /**
     * The wrapper type used when a method's annotation resolves to DefaultResponseWrapper. The
     * no-argument constructor sets it to DefaultResponseWrapper itself.
     */
    private Class<? extends ResponseWrapper> wrapperClass;

    public ResponseWrapperCallAdapterFactory() {
        this.wrapperClass = DefaultResponseWrapper.class;
    }

    public ResponseWrapperCallAdapterFactory(Class<? extends ResponseWrapper> wrapper) {
        this.wrapperClass = wrapper;
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) != Observable.class) {
            return null;
        }

        Class<?> rawType = DnsHostResolver.resolveWrapperClass(annotations);
        if (null == rawType) {
            return null;
        }

        if (!DnsHostResolver.isWrapperType(rawType, ResponseWrapper.class)) {
            throw new IllegalArgumentException("@NonRESTful makeup class should implemented ResponseWrapper.class");
        }

        // The chosen wrapper class applies to this method only; the factory's wrapper stays the default.
        Class<? extends ResponseWrapper> methodWrapperClass = wrapperClass;
        if (!DefaultResponseWrapper.class.equals(rawType)) {
            methodWrapperClass = (Class<? extends ResponseWrapper>) rawType;
        }

        // Asks the next factory for an adapter over the type built from the return type and the
        // chosen wrapper. The converter then parses the whole envelope rather than only the
        // payload.
        final CallAdapter delegate = retrofit.nextCallAdapter(this, DnsHostResolver.resolveResponseType(type, methodWrapperClass), annotations);

        return new CallAdapter<Object, Object>() {
            @Override
            public Object adapt(Call<Object> call) {
                return ((Observable<ResponseWrapper>) delegate.adapt(call))
                        .map(new Func1<ResponseWrapper, Object>() {
                            @Override
                            public Object call(ResponseWrapper inWrapper) {
                                return unwrap(inWrapper);
                            }
                        });
            }

            @Override
            public Type responseType() {
                return delegate.responseType();
            }
        };
    }

    /**
     * Throws BusinessException with the wrapper's code and message when isOk is false. Because it
     * is thrown inside map, subscribers receive it through onError.
     */
    private Object unwrap(ResponseWrapper inWrapper) {
        if (!inWrapper.isOk()) {
            throw new BusinessException(inWrapper.getCode(), inWrapper.getMessage());
        }

        return inWrapper.getData();
    }
}
