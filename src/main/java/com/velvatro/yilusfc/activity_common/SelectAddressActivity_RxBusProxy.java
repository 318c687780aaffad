/*
 * Connects RxBus to SelectAddressActivity. register subscribes on the default RxBusHelper to
 * FavAddressRequest events, delivered on the main thread, and forwards each one to favaddress on
 * the stored instance. The subscription goes into a CompositeDisposable that is recreated when
 * null or disposed, so registering again after unRegister works; unRegister disposes every
 * subscription held.
 */
package com.velvatro.yilusfc.activity_common;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.FavAddressRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SelectAddressActivity_RxBusProxy implements RxBusProxy<SelectAddressActivity> {
  protected SelectAddressActivity sourceInstance;
  protected CompositeDisposable compositeDisposable;

  @Override
  public CompositeDisposable register(SelectAddressActivity source) {
    this.sourceInstance = source;

    Disposable favaddress_disposable = RxBusHelper.getDefault().register(FavAddressRequest.class, new Consumer<FavAddressRequest>() {
      @Override
      public void accept(FavAddressRequest o) throws Exception {
        SelectAddressActivity_RxBusProxy.this.sourceInstance.favaddress(o);
      }
    }, AndroidSchedulers.mainThread());


    if (compositeDisposable == null || compositeDisposable.isDisposed()) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(favaddress_disposable);

    return compositeDisposable;
  }

  @Override
  public void unRegister() {
    if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
      compositeDisposable.dispose();
    }
  }
}
