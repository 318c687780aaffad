/*
 * Connects Main_drv_Fragment to RxBus. register subscribes to DrvTripdate events on the default
 * bus, hands each event to the fragment's startcancel on the main thread, and keeps the
 * subscription in a CompositeDisposable that unRegister disposes.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.DrvTripdate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Main_drv_Fragment_RxBusProxy implements RxBusProxy<Main_drv_Fragment> {
    protected Main_drv_Fragment sourceInstance;
    protected CompositeDisposable compositeDisposable;

    @Override
    public CompositeDisposable register(final Main_drv_Fragment source) {

        this.sourceInstance = source;

        // sourceInstance is read when each event arrives, so a later register call sends events to
        // the newer fragment.
        Disposable startcancel_disposable = RxBusHelper.getDefault().register(com.velvatro.yilusfc.model.DrvTripdate.class, new Consumer<DrvTripdate>() {
            @Override
            public void accept(DrvTripdate arg) throws Exception {
                sourceInstance.startcancel(arg);
            }
        }, AndroidSchedulers.mainThread());


        // A missing or already disposed container is replaced, so registering again after
        // unRegister still works.
        if (null == compositeDisposable || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(startcancel_disposable);

        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
