/*
 * Fetches one order list for the passenger and driver ids named in the launching intent and shows
 * it in a list view. initViews reads the extras, sets the title, binds lv_trip and calls
 * getorderls. That method runs the request on the io scheduler and handles the result on the main
 * thread. A response with code 1 becomes the adapter for lv_trip; any other code, or a null
 * response, shows a toast, and a failed request logs and toasts the error message.
 */
package com.velvatro.yilusfc.activity_passenger;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.DriverInfoLsAdapter;
import com.velvatro.yilusfc.model.OrderLSResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DriverInfoCountActivity extends BaseActivity {
    private APIService netService;
    private String userid;
    private ListView lv_trip;

    @Override
    protected int getLayout() {
        return R.layout.fr_metrip_pas;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        netService = createNetService(APIService.class);
        // Kept in a field because getorderls sends it with the request, while pasid and driverid
        // are passed in as arguments.
        userid=getIntent().getStringExtra("userid");
        String pasid=getIntent().getStringExtra("pasid");
        String driverid=getIntent().getStringExtra("driverid");
        base_title.setText(getIntent().getStringExtra("title"));
        lv_trip = findViewById(R.id.lv_trip);
        // Must come after lv_trip is bound, since onNext sets the adapter on it.
        getorderls(pasid,driverid);
    }

    private void getorderls(String pasid,String driverid) {
        // The trailing 1 and 100 are literals, so every visit sends the same request for the given
        // ids.
        netService.OrderLs(userid,pasid,driverid, 1, 100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderLSResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(DriverInfoCountActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderLSResponse trip) {
                        if (trip != null) {
                            if (trip.getCode() == 1) {
                                // A fresh adapter is built from the response's list each time and
                                // replaces whatever the list view showed.
                                DriverInfoLsAdapter tripadapter = new DriverInfoLsAdapter(DriverInfoCountActivity.this, trip.getData().getList());
                                lv_trip.setAdapter(tripadapter);
                                ViseLog.d(trip);
                            } else {
                                Toast.makeText(DriverInfoCountActivity.this, trip.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(DriverInfoCountActivity.this, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
