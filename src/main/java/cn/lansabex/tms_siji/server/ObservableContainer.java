/*
 * Bridges callback code to an RxJava 1 Observable by storing the subscriber captured on subscribe,
 * so callbacks can push events to it. The stored subscriber stays null until someone subscribes.
 */
package cn.lansabex.tms_siji.server;

import rx.Observable;
import rx.Subscriber;

public class ObservableContainer<E> {
    private final Observable<E> mObservable;
    private Subscriber<? super E> mSubscriber;

    public ObservableContainer() {
        mObservable = Observable.create(new Observable.OnSubscribe<E>() {
            @Override
            public void call(Subscriber<? super E> subscriber) {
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
