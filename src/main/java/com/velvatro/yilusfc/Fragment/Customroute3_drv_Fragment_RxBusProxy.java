/*
 * Subscribes a Customroute3_drv_Fragment to Integer events on the default RxBusHelper twice: once
 * forwarding to removepoint and once to removeline, both observed on the Android main thread. Both
 * subscriptions share one CompositeDisposable, and unRegister disposes them together.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Customroute3_drv_Fragment_RxBusProxy implements RxBusProxy<Customroute3_drv_Fragment> {
    protected CompositeDisposable compositeDisposable;

    protected Customroute3_drv_Fragment sourceInstance;

    @Override
    public CompositeDisposable register(Customroute3_drv_Fragment source) {
        this.sourceInstance = source;

        // Registered for Integer.class, the same type as the removeline subscription below, so the
        // two handlers are told apart only by which consumer runs.
        Disposable removepoint_disposable = RxBusHelper.getDefault().register(Integer.class, new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                Customroute3_drv_Fragment_RxBusProxy.this.sourceInstance.removepoint(o);
            }
        }, AndroidSchedulers.mainThread());
        // A fresh composite is made when none exists or the last one was disposed by unRegister,
        // since adding to a disposed composite disposes the addition immediately.
        if(compositeDisposable == null || compositeDisposable.isDisposed()){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(removepoint_disposable);

        // Each Integer is unboxed into removeline's int parameter, so a null event would throw.
        Disposable removeline_disposable = RxBusHelper.getDefault().register(Integer.class, new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                Customroute3_drv_Fragment_RxBusProxy.this.sourceInstance.removeline(o);
            }
        }, AndroidSchedulers.mainThread());
        if(compositeDisposable == null || compositeDisposable.isDisposed()){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(removeline_disposable);

        return compositeDisposable;
    }

    @Override
    public void unRegister() {
            // Disposes both subscriptions; a later register call builds a new composite.
            if(compositeDisposable != null && !compositeDisposable.isDisposed()){
                compositeDisposable.dispose();
            }
    }
}
