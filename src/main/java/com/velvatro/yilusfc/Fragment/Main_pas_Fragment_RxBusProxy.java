/*
 * Connects Main_pas_Fragment to the RxBus event bus: register subscribes a consumer for
 * Matching_pas events on the Android main thread that forwards each event to the fragment's
 * matching method, and unRegister disposes every subscription made so far.
 */
package com.velvatro.yilusfc.Fragment;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.Matching_pas;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Main_pas_Fragment_RxBusProxy implements RxBusProxy<Main_pas_Fragment> {
    protected Main_pas_Fragment sourceInstance;
    protected CompositeDisposable compositeDisposable;

    @Override
    public CompositeDisposable register(Main_pas_Fragment source) {
        sourceInstance = source;
        Disposable matching_disposable = RxBusHelper.getDefault().register(Matching_pas.class, 
            new Consumer<Matching_pas>() {
                @Override
                public void accept(Matching_pas o) throws Exception {
                    sourceInstance.matching(o);
                }
            }, AndroidSchedulers.mainThread());
        // A disposed CompositeDisposable disposes anything added to it, so a new one is made after
        // unRegister; repeated register calls otherwise add to the same composite.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(matching_disposable);
        return compositeDisposable;
    }

    @Override
    public void unRegister() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
