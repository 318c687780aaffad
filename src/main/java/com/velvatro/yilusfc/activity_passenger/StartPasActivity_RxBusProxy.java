/*
 * Connects StartPasActivity to the shared bus. Each CreateOrderResponse posted there is switched
 * to the main thread and handed to the activity's pasdate, and the subscription is kept for later
 * disposal.
 */
package com.velvatro.yilusfc.activity_passenger;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.CreateOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class StartPasActivity_RxBusProxy implements RxBusProxy<StartPasActivity> {
    protected CompositeDisposable compositeDisposable;
    protected StartPasActivity sourceInstance;

    public CompositeDisposable register(StartPasActivity sourceInstance) {
        // Each consumer reads this field when an event arrives, so a second register call sends
        // events from this proxy's earlier subscriptions to the newest activity as well.
        this.sourceInstance = sourceInstance;
        Disposable pasdate_disposable = RxBusHelper.getDefault().register(CreateOrderResponse.class, new Consumer<CreateOrderResponse>() {
            public void accept(CreateOrderResponse param) throws Exception {
                StartPasActivity_RxBusProxy.this.sourceInstance.pasdate(param);
            }
        }, AndroidSchedulers.mainThread());
        // A fresh composite after unRegister lets the proxy be registered again, because a
        // disposed composite would immediately dispose whatever is added to it.
        if (null == compositeDisposable || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(pasdate_disposable);
        return compositeDisposable;
    }

    /**
     * Checking isDisposed first means a repeated unRegister call does nothing.
     */
    public void unRegister() {
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
