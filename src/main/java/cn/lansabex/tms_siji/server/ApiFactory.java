/*
 * Wraps OkGo requests as RxJava 1 Observables. Each method copies Data.params into HttpParams,
 * starts the request at once, and relays the callback's onSuccess or onError to the subscriber
 * held by an ObservableContainer. The POST variants decode through AesTypeCallBack and differ only
 * in the show602Toast flag and, for postList, in the target type. The request runs before anyone
 * subscribes, and the container has no subscriber until then, so callers must subscribe to the
 * returned Observable before the response arrives.
 */
package cn.lansabex.tms_siji.server;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

public class ApiFactory {
    /**
     * Plain GET with no params and no AES handling: the body text is emitted as is, or an empty
     * string when the body is null.
     */
    public static Observable<String> get(Data data) {
        // Only the latest subscriber is kept, so subscribing twice leaves the first one without
        // events.
        final ObservableContainer<String> container = new ObservableContainer<>();
        OkGo.<String>get(data.api)
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Forwards the exception OkGo stores on the response; for the POST
                        // variants this is the IllegalStateException thrown by
                        // AesTypeCallBack.convertResponse.
                        container.getSubscriber().onError(response.getException());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // response.body() here is the String returned by convertResponse below.
                        container.getSubscriber().onNext(response.body());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        ResponseBody string = response.body();
                        return string != null ? string.string() : "";
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
        return container.getObservable();
    }

    /**
     * @param data     数据提供者
     * @param listType 返回实体类的class
     */
    public static <T> Observable<List<T>> postList(Context context, Data data, final Class<T> listType) {
        // Form fields come from Data.params, one field per map key.
        final ObservableContainer<List<T>> container = new ObservableContainer<>();
        HttpParams params = new HttpParams();
        for (String it : data.params.keySet()) {
            params.put(it, data.params.get(it));
        }
        // Wraps the element class as List<listType>; for example, MonitorModel.class becomes
        // List<MonitorModel>, so the decrypted data is parsed as a JSON array.
        Type type = new ParameterizedTypeImpl(listType);
        OkGo
                .<List<T>>post(data.api)
                .params(params)
                .execute(new AesTypeCallBack<List<T>>(context, false, true, type) {
                    @Override
                    public void onSuccess(Response<List<T>> listResponse) {
                        super.onSuccess(listResponse);
                        container.getSubscriber().onNext(listResponse.body());
                        container.getSubscriber().onCompleted();
                    }


                    @Override
                    public void onError(Response<List<T>> response) {
                        super.onError(response);
                        container.getSubscriber().onError(response.getException());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
        return container.getObservable();
    }


    /**
     * Same as post but with show602Toast false, so a 602 reply fails without a toast; other error
     * codes still toast inside AesTypeCallBack.
     */
    public static <T> Observable<T> postNoToast(Context context, Data data, final Class<T> tClass) {
        final ObservableContainer<T> container = new ObservableContainer<>();
        HttpParams params = new HttpParams();
        for (String it : data.params.keySet()) {
            params.put(it, data.params.get(it));
        }
        OkGo
                .<T>post(data.api)
                .params(params)
                .execute(new AesTypeCallBack<T>(context, false, false, tClass) {
                    @Override
                    public void onSuccess(Response<T> tResponse) {
                        super.onSuccess(tResponse);
                        // tResponse.body() holds the object AesTypeCallBack.convertResponse
                        // produced.
                        container.getSubscriber().onNext(tResponse.body());
                        container.getSubscriber().onCompleted();
                    }


                    @Override
                    public void onError(Response<T> response) {
                        super.onError(response);
                        container.getSubscriber().onError(response.getException());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
        return container.getObservable();
    }

    /**
     * Configured exactly like postNoToast, with both toast flags false.
     */
    public static <T> Observable<T> postSilence(Context context, Data data, final Class<T> tClass) {
        final ObservableContainer<T> container = new ObservableContainer<>();
        HttpParams params = new HttpParams();
        for (String it : data.params.keySet()) {
            params.put(it, data.params.get(it));
        }
        OkGo
                .<T>post(data.api)
                .params(params)
                .execute(new AesTypeCallBack<T>(context, false, false, tClass) {
                    @Override
                    public void onSuccess(Response<T> tResponse) {
                        super.onSuccess(tResponse);
                        container.getSubscriber().onNext(tResponse.body());
                        container.getSubscriber().onCompleted();
                    }


                    @Override
                    public void onError(Response<T> response) {
                        super.onError(response);
                        container.getSubscriber().onError(response.getException());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
        return container.getObservable();
    }

    /**
     * Default POST: the success msg is not toasted, and a 602 reply is.
     */
    public static <T> Observable<T> post(Context context, Data data, final Class<T> tClass) {
        final ObservableContainer<T> container = new ObservableContainer<>();
        HttpParams params = new HttpParams();
        for (String it : data.params.keySet()) {
            params.put(it, data.params.get(it));
        }
        OkGo
                .<T>post(data.api)
                .params(params)
                .execute(new AesTypeCallBack<T>(context, false, true, tClass) {
                    @Override
                    public void onSuccess(Response<T> tResponse) {
                        super.onSuccess(tResponse);
                        container.getSubscriber().onNext(tResponse.body());
                        container.getSubscriber().onCompleted();
                    }


                    @Override
                    public void onError(Response<T> response) {
                        super.onError(response);
                        container.getSubscriber().onError(response.getException());
                        container.getSubscriber().onCompleted();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
        return container.getObservable();
    }


    /**
     * Nested copy of the top-level ObservableContainer with the same behaviour; the methods in
     * this class use this one.
     */
    public static class ObservableContainer<E> {
        private final Observable<E> mObservable;
        private Subscriber<? super E> mSubscriber;

        public ObservableContainer() {
            mObservable = Observable.create(new Observable.OnSubscribe<E>() {
                @Override
                public void call(Subscriber<? super E> subscriber) {
                    // Runs on each subscribe and overwrites the stored subscriber.
                    mSubscriber = subscriber;
                }
            });
        }

        public Observable<E> getObservable() {
            return mObservable;
        }

        public Subscriber<? super E> getSubscriber() {
            return mSubscriber;
        }
    }

    /**
     * Minimal ParameterizedType that always reports List as its raw type and the given class as
     * its only type argument.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        private final Class<?> mClass;

        public ParameterizedTypeImpl(Class<?> aClass) {
            mClass = aClass;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{mClass};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // There is no owner type because List is a top-level interface.
            return null;
        }
    }
}
