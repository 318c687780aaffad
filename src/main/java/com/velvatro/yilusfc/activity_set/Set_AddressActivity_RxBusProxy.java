/*
 * Connects Set_AddressActivity to the RxBus event stream. register subscribes a consumer for
 * FavAddressRequest events, delivered on the main thread, that forwards each event to the
 * activity's favaddress. unRegister disposes every subscription collected so far.
 */
package com.velvatro.yilusfc.activity_set;

import com.eggsy.rxbus.RxBusHelper;
import com.eggsy.rxbus.internal.RxBusProxy;
import com.velvatro.yilusfc.model.FavAddressRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Set_AddressActivity_RxBusProxy implements RxBusProxy<Set_AddressActivity> {

  protected CompositeDisposable compositeDisposable;
  protected Set_AddressActivity sourceInstance;

  @Override
  public CompositeDisposable register(Set_AddressActivity source) {
    this.sourceInstance =  source;
    Disposable favaddress_disposable = RxBusHelper.getDefault()
              .register(FavAddressRequest.class, new Consumer<FavAddressRequest>() {
                @Override
                public void accept(FavAddressRequest o) throws Exception {
                  sourceInstance.favaddress(o);
                }
              }, AndroidSchedulers.mainThread());


    // A disposed container cannot hold new subscriptions, so a fresh one is made after a previous
    // unRegister.
    if (compositeDisposable == null || compositeDisposable.isDisposed()) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(favaddress_disposable);

    return compositeDisposable;
  }

  @Override
  public void unRegister() {
    // Disposing ends all bus subscriptions held here; a second call does nothing because of the
    // disposed check.
    if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
      compositeDisposable.dispose();
    }
  }

}
