package me.lanvitia.lib.network.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Wraps the adapter Retrofit would otherwise choose for a method returning Observable, so the
 * resulting stream delivers its items on the Android main thread. For any other return type get
 * returns null, which lets Retrofit try the next factory. The response type is taken unchanged
 * from the delegate.
 */
public class MainThreadCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }

        final CallAdapter delegate = retrofit.nextCallAdapter(this, returnType, annotations);

        return new CallAdapter<Object, Object>() {
            @Override
            public Object adapt(Call<Object> call) {
                return ((Observable) delegate.adapt(call))
                        .observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public Type responseType() {
                return delegate.responseType();
            }
        };
    }
}
