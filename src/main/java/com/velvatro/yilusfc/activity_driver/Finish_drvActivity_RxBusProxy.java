/*
 * Connects Finish_drvActivity to the default RxBusHelper bus. register subscribes a consumer that
 * forwards every OrderListBean event to drvpas on the Android main thread and keeps the
 * subscription in a CompositeDisposable. unRegister disposes that subscription.
 */
package com.velvatro.yilusfc.activity_driver;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.OrderListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * RxBus Proxy For Class Finish_drvActivity
 * @see RxBusProxy
 */
public class Finish_drvActivity_RxBusProxy implements RxBusProxy<Finish_drvActivity> {

    protected Finish_drvActivity sourceInstance;
    protected CompositeDisposable compositeDisposable;

    @Override
    public CompositeDisposable register(final Finish_drvActivity source) {
        sourceInstance = source;
        Disposable drvpas_disposable = RxBusHelper.getDefault().register(OrderListBean.class, new Consumer<OrderListBean>() {
            @Override
            public void accept(OrderListBean o) throws Exception {
                sourceInstance.drvpas(o);
            }
        },AndroidSchedulers.mainThread());
        // A disposed composite cannot hold new subscriptions, so after unRegister a new one is
        // created and register can be used again. Calling register twice without unRegister adds a
        // second subscription, and each event then reaches drvpas twice.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(drvpas_disposable);
        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
