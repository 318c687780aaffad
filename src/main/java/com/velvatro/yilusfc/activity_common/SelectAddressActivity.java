/*
 * Runs an address picker that returns the chosen place as a SelectAddress posted on RxBus, then
 * closes. getaddress fills the home and company shortcuts and then, from its onNext, starts
 * gethistory, so the history request begins only after the address response arrives. addresslist
 * backs the list adapter: AMap input tips replace it while the search text is non-empty, and the
 * copy in historylist restores it when the text is cleared. initViews registers on RxBus and
 * onDestroy unregisters, and in between favaddress updates the shortcuts from FavAddressRequest
 * events posted on the bus.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.eggsy.rxbus.RxBus;
import com.eggsy.rxbus.ThreadMode;
import com.eggsy.rxbus.annotation.EventSubscribe;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.SelectAddressAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.FavAddressRequest;
import com.velvatro.yilusfc.model.HistoryPostRequest;
import com.velvatro.yilusfc.model.HistoryResponse;
import com.velvatro.yilusfc.model.HomeCompany;
import com.velvatro.yilusfc.model.SelectAddress;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {
    private APIService netService;
    /**
     * Always mutated in place (clear, add, addAll) because the adapter keeps this same list
     * reference; each change is followed by notifyDataSetChanged.
     */
    private List<SelectAddress> addresslist = new ArrayList<>();
    /**
     * Filled by gethistory and copied back into addresslist whenever the search text becomes
     * empty.
     */
    private List<SelectAddress> historylist = new ArrayList<>();
    private SelectAddressAdapter addressadapter;
    private TextView tv_home;
    private TextView tv_company;
    private SelectAddress address;
    /**
     * Stays null until getaddress or favaddress finds a home address; the home shortcut posts it.
     */
    private SelectAddress haddress;
    /**
     * Company counterpart of haddress, filled the same way and posted by the company shortcut.
     */
    private SelectAddress caddress;
    private String userid;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Taken from the "type" extra, -1 when absent. It is copied into every SelectAddress posted
     * from a list tap or a shortcut; value 1 also changes the search hint.
     */
    private int type;

    @Override
    public int getLayout() {
        return R.layout.activity_selectaddress;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Paired with RxBus.unRegister in onDestroy, which stops favaddress deliveries.
        RxBus.register(this);
        base_head.setVisibility(View.GONE);
        final EditText et_address = findViewById(R.id.et_address);
        type = getIntent().getIntExtra("type",-1);
        if (type == 1){
            et_address.setHint("你要去哪里");
        }
        userid = getIntent().getStringExtra("userid");
        netService = createNetService(APIService.class);
        // Results are delivered on the main thread, which is busy running initViews, so tv_home,
        // tv_company and addressadapter are all assigned before any callback runs.
        getaddress();
        ListView lv_address = findViewById(R.id.lv_address);
        addressadapter = new SelectAddressAdapter(SelectAddressActivity.this,addresslist);
        tv_home = findViewById(R.id.tv_home);
        tv_company = findViewById(R.id.tv_company);
        findViewById(R.id.head_selectcancel).setOnClickListener(view -> {
            finish();
        });
        LinearLayout ll_home = findViewById(R.id.ll_home);
        ll_home.setOnClickListener(view -> {
            // The label holds this fixed prompt until getaddress or favaddress replaces it. While
            // it does, tapping opens FavAddressActivity to set a home address; otherwise the
            // stored haddress is posted and the picker closes.
            if("设置家庭地址".equals(tv_home.getText().toString())){
                Intent intent = new Intent(this,FavAddressActivity.class);
                intent.putExtra("addr_type",1);
                intent.putExtra("where","sethome");
                intent.putExtra("userid",userid);
                startActivity(intent);
            }else{
                RxBus.post(haddress);
                finish();
            }

        });
        LinearLayout ll_company = findViewById(R.id.ll_company);
        ll_company.setOnClickListener(view -> {
            // Same rule as the home shortcut, using addr_type 2 and "setwork".
            if("设置公司地址".equals(tv_company.getText().toString())){
                Intent intent = new Intent(this,FavAddressActivity.class);
                intent.putExtra("addr_type",2);
                intent.putExtra("where","setwork");
                intent.putExtra("userid",userid);
                startActivity(intent);
            }else{
                RxBus.post(caddress);
                finish();
            }

        });
        lv_address.setAdapter(addressadapter);
        // A new SelectAddress is built so the posted object is separate from the list entry.
        // finish() does not end this lambda, so the history record below is still sent after the
        // post.
        lv_address.setOnItemClickListener((adapterView, view, i, l) -> {
            address = new SelectAddress();
            address.setType(type);
            address.setName(addresslist.get(i).getName());
            address.setAddress(addresslist.get(i).getAddress());
            address.setLatitude(addresslist.get(i).getLatitude());
            address.setLongitude(addresslist.get(i).getLongitude());
            RxBus.post(address);
            finish();
            HistoryPostRequest history = new HistoryPostRequest();
            history.setAddress(addresslist.get(i).getName());
            history.setDetail_address(addresslist.get(i).getAddress());
            history.setLat(addresslist.get(i).getLatitude());
            history.setLon(addresslist.get(i).getLongitude());
            history.setUser_id(userid);
            historypost(history);
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text starts an async tip query whose results arrive in
                // inputtipsListener. Clearing the text swaps the history back in at once.
                if(editable.length()>0&&!editable.toString().isEmpty()){

                    // setCityLimit(true) restricts the tips to the city given as the second
                    // argument.
                    InputtipsQuery inputquery = new InputtipsQuery(editable.toString(), "0592");
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(SelectAddressActivity.this, inputquery);
                    inputTips.setInputtipsListener( inputtipsListener);
                    inputTips.requestInputtipsAsyn();
                }else {
                    ViseLog.d("空");
                    addresslist.clear();
                    addresslist.addAll(historylist);
                    addressadapter.notifyDataSetChanged();
                }
            }
        });
    }

    Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int resultCode) {
            // Results replace the list. Tips without a point carry no coordinates and are skipped,
            // so every row has a latitude and longitude; for example, 10 tips with 3 lacking a
            // point give 7 rows.
            addresslist.clear();
            for(int i = 0;i<list.size();i++){
                if(list.get(i).getPoint()!=null){
                    address = new SelectAddress();
                    address.setName(list.get(i).getName());
                    address.setAddress(list.get(i).getAddress());
                    address.setLatitude(list.get(i).getPoint().getLatitude());
                    address.setLongitude(list.get(i).getPoint().getLongitude());
                    addresslist.add(address);
                }

            }

            addressadapter.notifyDataSetChanged();
        }
    };

    private void gethistory() {
        // Reads the "userid" extra again instead of the userid field; both hold the same value.
        netService.gethistory(getIntent().getStringExtra("userid"))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<HistoryResponse>() {
                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(HistoryResponse his) {
                          ViseLog.d(his);
                          // Only code 1 with non-null data replaces the list; any other reply
                          // leaves the current rows in place.
                          if (his != null && his.getData() != null && his.getCode() == 1) {
                              addresslist.clear();
                              // The server's address becomes the row name and detail_address
                              // becomes the row's address line, the reverse of how historypost
                              // stores a tapped row.
                              for(int i = 0;i<his.getData().size();i++){
                                  SelectAddress  history = new SelectAddress();
                                  history.setName(his.getData().get(i).getAddress());
                                  history.setLatitude(his.getData().get(i).getLat());
                                  history.setLongitude(his.getData().get(i).getLon());
                                  history.setAddress(his.getData().get(i).getDetail_address());
                                  addresslist.add(history);
                          }
                              // Appends to historylist without clearing it first; this is the only
                              // place historylist is filled.
                              historylist.addAll(addresslist);
                              addressadapter.notifyDataSetChanged();
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          NewToast.showMyToast(Toast.makeText(SelectAddressActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                      }

                      @Override
                      public void onComplete() {

                      }
                  });

    }
    /**
     * Records a tapped place as history. The reply's content is not used; only a connection error
     * gives feedback.
     */
    private void historypost(HistoryPostRequest history) {
        netService.posthistory(history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse his) {
                        if (his != null && his.getData() != null) {
                            his.getCode();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        NewToast.showMyToast(Toast.makeText(SelectAddressActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void getaddress() {
        netService.getaddress(getIntent().getStringExtra("userid"))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<HomeCompany>() {
                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(HomeCompany hc) {
                          // Both branches fall through to gethistory below, so a failed address
                          // lookup still loads the history.
                          if (hc == null || hc.getData() == null||hc.getCode() != 1) {
                              NewToast.showMyToast(Toast.makeText(SelectAddressActivity.this, hc.getMsg(), Toast.LENGTH_SHORT), 1000);
                          } else if (hc.getCode() == 1 && hc != null && hc.getData() != null) {
                              for(int i = 0; i < hc.getData().size();i++){
                                  // A home entry needs addr_type 1 and a nonzero latitude, and a
                                  // company entry needs addr_type 2 and a nonzero longitude; a
                                  // zero coordinate counts as unset. A later entry of the same
                                  // type overwrites an earlier one.
                                  if(hc.getData().get(i).getAddr_type()==1&&hc.getData().get(i).getLatitude()!=0){
                                      tv_home.setText(hc.getData().get(i).getAddr_desc());
                                      haddress = new SelectAddress();
                                      haddress.setType(type);
                                      haddress.setName(hc.getData().get(i).getAddr_desc());
                                      haddress.setLatitude(hc.getData().get(i).getLatitude());
                                      haddress.setLongitude(hc.getData().get(i).getLongitude());
                                  }else if (hc.getData().get(i).getAddr_type()==2&&hc.getData().get(i).getLongitude()!=0){
                                      tv_company.setText(hc.getData().get(i).getAddr_desc());
                                      caddress = new SelectAddress();
                                      caddress.setType(type);
                                      caddress.setName(hc.getData().get(i).getAddr_desc());
                                      caddress.setLatitude(hc.getData().get(i).getLatitude());
                                      caddress.setLongitude(hc.getData().get(i).getLongitude());
                                  }
                              }

                          }
                          // Chaining here keeps the two requests sequential. Because it sits in
                          // onNext, an error on the address request means history is never loaded.
                          gethistory();
                      }

                      @Override
                      public void onError(Throwable e) {
                          NewToast.showMyToast(Toast.makeText(SelectAddressActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                      }

                      @Override
                      public void onComplete() {

                      }
                  });

    }
    /**
     * Delivered on the main thread through the generated proxy. It sets the same label and
     * shortcut fields as getaddress, but without the zero-coordinate check; other addr_type values
     * are ignored.
     */
    @EventSubscribe(tmode = ThreadMode.MainThread)
    public void favaddress(FavAddressRequest address) {
        if(address.getAddr_type()==1){
            tv_home.setText(address.getAddr_desc());
            haddress = new SelectAddress();
            haddress.setType(type);
            haddress.setName(address.getAddr_desc());
            haddress.setLatitude(address.getLatitude());
            haddress.setLongitude(address.getLongitude());
        }else if (address.getAddr_type()==2){
            tv_company.setText(address.getAddr_desc());
            caddress = new SelectAddress();
            caddress.setType(type);
            caddress.setName(address.getAddr_desc());
            caddress.setLatitude(address.getLatitude());
            caddress.setLongitude(address.getLongitude());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription so no favaddress call reaches the destroyed activity.
        RxBus.unRegister(this);
    }
}
