/*
 * Connects one Map_conditionsActivity to the shared event bus. register subscribes to
 * SelectAddress events, delivers each one on the Android main thread to the activity's
 * selectaddress, and keeps the subscription in a composite that unRegister disposes.
 */
package com.velvatro.yilusfc.activity_passenger;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.SelectAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Map_conditionsActivity_RxBusProxy implements RxBusProxy<Map_conditionsActivity> {
    protected CompositeDisposable compositeDisposable;
    protected Map_conditionsActivity sourceInstance;

    public CompositeDisposable register(Map_conditionsActivity sourceInstance) {
        this.sourceInstance = sourceInstance;
        Disposable selectaddress_disposable = RxBusHelper.getDefault().register(SelectAddress.class, new Consumer<SelectAddress>() {
            public void accept(SelectAddress param) throws Exception {
                Map_conditionsActivity_RxBusProxy.this.sourceInstance.selectaddress(param);
            }
        }, AndroidSchedulers.mainThread());
        // A disposed composite would dispose anything added to it at once. Making a fresh one here
        // lets the same proxy be registered again after unRegister.
        if (null == compositeDisposable || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(selectaddress_disposable);
        return compositeDisposable;
    }

    public void unRegister() {
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
