/*
 * Forwards MatchDataBean events from the shared bus to MatchingActivity.tosetpoint on the main
 * thread. The subscription is held in a CompositeDisposable that register returns and unRegister
 * disposes.
 */
package com.velvatro.yilusfc.activity_passenger;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.MatchDataBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MatchingActivity_RxBusProxy implements RxBusProxy<MatchingActivity> {
    protected CompositeDisposable compositeDisposable;
    protected MatchingActivity sourceInstance;

    public CompositeDisposable register(MatchingActivity sourceInstance) {
        this.sourceInstance = sourceInstance;
        Disposable tosetpoint_disposable = RxBusHelper.getDefault().register(MatchDataBean.class, new Consumer<MatchDataBean>() {
            public void accept(MatchDataBean param) throws Exception {
                MatchingActivity_RxBusProxy.this.sourceInstance.tosetpoint(param);
            }
        }, AndroidSchedulers.mainThread());
        // A null or already disposed composite is replaced so that a later register still works
        // after unRegister. Adding to a disposed composite would cancel the new subscription
        // immediately.
        if (null == compositeDisposable || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(tosetpoint_disposable);
        return compositeDisposable;
    }

    /**
     * Disposing ends delivery to the activity. Nothing happens if nothing is registered or the
     * composite is already disposed.
     */
    public void unRegister() {
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
