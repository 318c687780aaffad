/*
 * Connects the fragment to the RxBus event stream: register subscribes to
 * ExtraConfigPreferenceBean events on the main thread and hands each one to the fragment's
 * setpre(ExtraConfigPreferenceBean), and unRegister disposes that subscription.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.ExtraConfigPreferenceBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Preferences_drv_Fragment_RxBusProxy implements RxBusProxy<Preferences_drv_Fragment> {
    protected CompositeDisposable compositeDisposable;
    protected Preferences_drv_Fragment sourceInstance;
    @Override
    public CompositeDisposable register(Preferences_drv_Fragment source) {
        // Events go to the fragment given at the most recent register.
        this.sourceInstance = source;
        Disposable setpre_disposable = RxBusHelper.getDefault().register(ExtraConfigPreferenceBean.class, new Consumer<ExtraConfigPreferenceBean>() {
            @Override
            public void accept(ExtraConfigPreferenceBean o) throws Exception {
                Preferences_drv_Fragment_RxBusProxy.this.sourceInstance.setpre(o);
            }
        }, AndroidSchedulers.mainThread());
        // A disposed set cannot take new items, so a register after unRegister starts a fresh one.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(setpre_disposable);
        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
