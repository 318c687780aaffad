/*
 * Stand-in for the RxBus event-bus library: what each committed <class>_RxBusProxy implements.
 */
package com.eggsy.rxbus.internal;

import io.reactivex.disposables.CompositeDisposable;

public interface RxBusProxy<T> {
    CompositeDisposable register(T source);

    void unRegister();
}
