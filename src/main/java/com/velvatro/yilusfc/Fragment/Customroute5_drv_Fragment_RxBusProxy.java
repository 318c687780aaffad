/*
 * Connects Customroute5_drv_Fragment.removeline to the RxBus. register subscribes to every Integer
 * event, delivers it on the main thread to the fragment passed in, and keeps the subscription in a
 * CompositeDisposable; unRegister disposes it.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Customroute5_drv_Fragment_RxBusProxy implements RxBusProxy<Customroute5_drv_Fragment> {

    protected CompositeDisposable compositeDisposable;
    protected Customroute5_drv_Fragment sourceInstance;

    @Override
    public CompositeDisposable register(Customroute5_drv_Fragment source) {
        this.sourceInstance = source;

        // Any Integer posted on the default bus reaches removeline, whoever sends it.
        Disposable removeline_disposable = RxBusHelper.getDefault().register(Integer.class, new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                sourceInstance.removeline(o);
            }
        }, AndroidSchedulers.mainThread());

        // A fresh container is made when none exists or the old one was disposed, so registering
        // again after unRegister still works.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(removeline_disposable);

        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

}
