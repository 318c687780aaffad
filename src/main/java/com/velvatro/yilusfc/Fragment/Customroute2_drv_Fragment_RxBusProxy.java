/*
 * Subscribes a Customroute2_drv_Fragment to Integer events on the default RxBusHelper, delivers
 * them on the Android main thread and forwards each one to removewaypoint. The subscription is
 * kept in a CompositeDisposable that unRegister disposes.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Customroute2_drv_Fragment_RxBusProxy implements RxBusProxy<Customroute2_drv_Fragment> {
    /**
     * Reused across register calls until disposed.
     */
    protected CompositeDisposable compositeDisposable;

    protected Customroute2_drv_Fragment sourceInstance;

    @Override
    public CompositeDisposable register(Customroute2_drv_Fragment source) {
        this.sourceInstance = source;

        // The Integer is unboxed into removewaypoint's int parameter, so a null event would throw.
        Disposable removewaypoint_disposable = RxBusHelper.getDefault().register(Integer.class, new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                Customroute2_drv_Fragment_RxBusProxy.this.sourceInstance.removewaypoint(o);
            }
        }, AndroidSchedulers.mainThread());
        // A disposed composite is replaced, because adding to one that is already disposed would
        // dispose the new subscription at once.
        if(compositeDisposable == null || compositeDisposable.isDisposed()){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(removewaypoint_disposable);

        return compositeDisposable;
    }

    @Override
    public void unRegister() {
            if(compositeDisposable != null && !compositeDisposable.isDisposed()){
                compositeDisposable.dispose();
            }
    }
}
