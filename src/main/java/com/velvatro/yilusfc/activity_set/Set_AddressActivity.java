/*
 * Shows a user's saved home and company addresses and lets them change either one. initViews
 * registers with RxBus and then loads both addresses from the server. Tapping a row opens
 * FavAddressActivity with the address type, and a FavAddressRequest event posted back on the bus
 * updates the matching text view. The bus registration is undone in onDestroy.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.FavAddressActivity;
import com.velvatro.yilusfc.model.FavAddressRequest;
import com.velvatro.yilusfc.model.HomeCompany;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 常用地址界面
 */

public class Set_AddressActivity extends BaseActivity {
    @BindView(R.id.tv_homeaddress)
    TextView tvHomeaddress;
    @BindView(R.id.tv_compamyaddress)
    TextView tvCompamyaddress;
    private APIService netService;
    private String userid;
    @Override
    public int getLayout() {
        return R.layout.activity_set_address;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Registering here lets favaddress receive events for as long as this screen exists; it
        // must stay paired with the unRegister call in onDestroy.
        RxBus.register(this);
        base_title.setText("常用地址");
        userid = getIntent().getStringExtra("userid");
        netService = createNetService(APIService.class);
        getaddress();

    }

    /**
     * Both rows open the same picker. Only addr_type (1 for the home row, 2 for the company row)
     * and the where tag differ.
     */
    @OnClick({R.id.companyclick, R.id.homeclick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.homeclick:
                Intent intent = new Intent(this, FavAddressActivity.class);
                intent.putExtra("addr_type", 1);
                intent.putExtra("userid",userid);
                intent.putExtra("where", "setstart");
                startActivity(intent);
                break;
            case R.id.companyclick:
                Intent intent2 = new Intent(this, FavAddressActivity.class);
                intent2.putExtra("addr_type", 2);
                intent2.putExtra("userid",userid);
                intent2.putExtra("where", "setend");
                startActivity(intent2);
                break;
        }
    }

    private void getaddress(){
        // Reads userid from the intent again, which gives the same value as the field set in
        // initViews.
        netService.getaddress(getIntent().getStringExtra("userid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeCompany>() {
                    @Override
                    public void onError(Throwable e) {
                        NewToast.showMyToast(Toast.makeText(Set_AddressActivity.this,"服务器连接超时", Toast.LENGTH_SHORT),1000);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HomeCompany hc) {
                        // Each entry updates the view for its type only if its coordinate is
                        // non-zero: latitude for type 1, longitude for type 2. If a type appears
                        // more than once, the last qualifying entry wins. Other types and
                        // responses without code 1 leave the views as they are.
                        if (hc!=null&&hc.getData()!=null&& hc.getCode()==1){
                            for (int i =0;i<hc.getData().size();i++){
                                if (hc.getData().get(i).getAddr_type()==1&&hc.getData().get(i).getLatitude()!=0){
                                    tvHomeaddress.setText(hc.getData().get(i).getAddr_desc());
                                }else     if (hc.getData().get(i).getAddr_type()==2&&hc.getData().get(i).getLongitude()!=0){
                                    tvCompamyaddress.setText(hc.getData().get(i).getAddr_desc());
                                }

                            }
                        }
                    }

                });
    }

    /**
     * Bus events arrive on the main thread; address types other than 1 and 2 are ignored.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void favaddress(FavAddressRequest address) {
        if (address.getAddr_type() == 1){
            tvHomeaddress.setText(address.getAddr_desc());
        }else if (address.getAddr_type() == 2){
            tvCompamyaddress.setText(address.getAddr_desc());
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.unRegister(this);
    }
}
