/*
 * Stand-in for the RxBus event-bus library: the default bus, one RxJava 2 subject. The committed
 * *_RxBusProxy classes subscribe to one event type each through register(...).
 */
package com.eggsy.rxbus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBusHelper {
    private static final RxBusHelper DEFAULT = new RxBusHelper();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBusHelper getDefault() {
        return DEFAULT;
    }

    /** Hands each posted event of eventType to consumer on scheduler. */
    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer, Scheduler scheduler) {
        return bus.ofType(eventType).observeOn(scheduler).subscribe(consumer);
    }

    void post(Object event) {
        bus.onNext(event);
    }
}
