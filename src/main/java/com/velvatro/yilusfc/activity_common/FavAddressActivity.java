/*
 * Lets the user choose an address to save. Typed text becomes an AMap input-tips query, and the
 * tips that carry coordinates fill a list. Tapping a row copies its name and position into a
 * FavAddressRequest, which is sent to the server. On success the request object is posted through
 * RxBus and the screen closes. The address type and user id come from the launching Intent.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.eggsy.rxbus.RxBus;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.SelectAddressAdapter;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.FavAddressRequest;
import com.velvatro.yilusfc.model.SelectAddress;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavAddressActivity extends BaseActivity {

    private PoiSearch.Query query;
    /**
     * Shared with the adapter: the tips listener refills this same list and then notifies the
     * adapter, so list positions match the rows on screen.
     */
    private List<SelectAddress> addresslist=new ArrayList<>();
    private SelectAddressAdapter addressadapter;
    private PoiSearch poiSearch;
    private APIService netService;
    /**
     * Filled in two steps: type and user id in initViews, then description and coordinates on item
     * click, so it is complete only when setAddress runs.
     */
    private FavAddressRequest favAddress=new FavAddressRequest();

    @Override
    public int getLayout() {
        return R.layout.activity_fav;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        DialogUtil.createLoadDialog(this);
        // This screen has its own cancel control, so the shared header from BaseActivity is
        // hidden.
        base_head.setVisibility(View.GONE);
        netService =createNetService(APIService.class);

        EditText et_address=findViewById(R.id.et_address);
        // A switch on a String throws NullPointerException when the "where" extra is missing, so
        // callers must pass it; unknown values keep the layout's own hint.
        switch (getIntent().getStringExtra("where")){

            case "sethome" :
                et_address.setHint("输入家庭地址");
                break;
            case "setwork" :
                et_address.setHint("输入公司地址");
                break;
            case "setstart":
                et_address.setHint("输入家庭地址");
                break;
            case "setend" :
                et_address.setHint("输入公司地址");
                break;
            default:
                break;
        }

        // Becomes -1 when the caller passes no addr_type.
        favAddress.setAddr_type(getIntent().getIntExtra("addr_type",-1));
        favAddress.setUser_id(getIntent().getStringExtra("userid"));

        TextView head_selectcancel=findViewById(R.id.head_selectcancel);

        head_selectcancel.setOnClickListener((v)->{
                finish();
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text, for example after every character is deleted, sends no query and
                // leaves the current suggestions in place.
                if(editable.length()>0&&!editable.toString().isEmpty()) {
                    InputtipsQuery inputquery = new InputtipsQuery(editable.toString(), "0592");
                    // Restricts the tips to the city named in the query.
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(FavAddressActivity.this, inputquery);
                    inputTips.setInputtipsListener(inputtipsListener);
                    // The query runs asynchronously, and its results arrive in inputtipsListener.
                    inputTips.requestInputtipsAsyn();
                }else {
                    ViseLog.d("空");
                }

            }
        });

        ListView lv_address=findViewById(R.id.lv_address);
                addressadapter=new SelectAddressAdapter(this,addresslist);
                lv_address.setAdapter(addressadapter);
                // The position indexes addresslist directly; this holds because the adapter is
                // backed by that list.
                lv_address.setOnItemClickListener((adapterView,view,position,l)->{
                    favAddress.setAddr_desc(addresslist.get(position).getName());
                    favAddress.setLatitude(addresslist.get(position).getLatitude());
                    favAddress.setLongitude(addresslist.get(position).getLongitude());
                    setAddress();
                });

    }

    private void setAddress() {
        // The request runs on the io scheduler and the callbacks on the main thread, so the toast
        // and finish() below run on the UI thread.
        netService.setaddress(favAddress).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull CommonResponse commonResponse) {
                ViseLog.d(commonResponse);
                NewToast.showMyToast(Toast.makeText(FavAddressActivity.this, commonResponse.getMsg(), Toast.LENGTH_SHORT), 1000);
                // Publishes the completed request so that RxBus subscribers receive the chosen
                // address; finish() then closes the screen after any reply.
                RxBus.post(favAddress);
                finish();

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Every failure shows the same timeout message, and the screen stays open so the
                // user can tap again.
                NewToast.showMyToast(Toast.makeText(FavAddressActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    Inputtips.InputtipsListener inputtipsListener=new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            // A null or empty result shows a "no results" toast and returns before clear(), so the
            // earlier suggestions remain.
            if (list==null||list.size()==0){
                NewToast.showMyToast(Toast.makeText(FavAddressActivity.this, "没有搜索结果", Toast.LENGTH_SHORT), 1000);
                return;
            }

            ViseLog.d(list);
            addresslist.clear();
            for (int i = 0; i < list.size(); i++) {

                // Tips without a point are skipped; for example, 5 tips of which 2 lack a point
                // give 3 rows.
                if(list.get(i).getPoint()!=null) {

                    SelectAddress addresss = new SelectAddress();
                    addresss.setName(list.get(i).getName());
                    addresss.setAddress(list.get(i).getAddress());
                    addresss.setLatitude(list.get(i).getPoint().getLatitude());
                    addresss.setLongitude(list.get(i).getPoint().getLongitude());
                    addresslist.add(addresss);
                }

            }

            addressadapter.notifyDataSetChanged();
        }
    };
}
