/*
 * Routes SelectAddress events from the RxBus default instance to the fragment's selectaddress
 * method, delivering them on the Android main thread. register subscribes and adds the
 * subscription to a CompositeDisposable. That container is created again when it is missing or
 * already disposed, so registering again after unRegister works.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.SelectAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Customroute1_drv_Fragment_RxBusProxy implements RxBusProxy<Customroute1_drv_Fragment> {

    protected CompositeDisposable compositeDisposable;
    protected Customroute1_drv_Fragment sourceInstance;

    @Override
    public CompositeDisposable register(Customroute1_drv_Fragment source) {
        sourceInstance = source;

        Disposable selectaddress_disposable = RxBusHelper.getDefault().register(SelectAddress.class, new Consumer<SelectAddress>() {
            @Override
            public void accept(SelectAddress o) throws Exception {
                // Always calls the fragment passed to the latest register, since that call
                // overwrites sourceInstance.
                sourceInstance.selectaddress(o);
            }
        }, AndroidSchedulers.mainThread());

        if(compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(selectaddress_disposable);

        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if(compositeDisposable != null && !compositeDisposable.isDisposed()) compositeDisposable.dispose();
    }
}
